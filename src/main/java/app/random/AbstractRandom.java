/*
 * Base for random number sources, with nextIntRange built on top of the abstract primitives and a
 * shared default instance. nextIntRange takes one of three paths: a power-of-two span, any other
 * positive span using rejection sampling, or a span too wide for an int using repeated raw draws.
 * DefaultRandom forwards every call to the implementation made once in the static block by
 * ThrowableHelper's newStrategy. It serializes to a holder that resolves back to the Default
 * singleton.
 */
package app.random;

import java.io.Serializable;

import kotlin.random.RandomKt;
import util.suppress.ThrowableHelper;

public abstract class AbstractRandom {

    public abstract int nextIntUntil(final int bound);

    /* Genera un valor aleatorio, puede ser negativo */
    public abstract int nextBits() ;

    public abstract int nextIntBounded(final int bound);

    /**
     * The bounds are checked by RandomKt.checkRangeBounds before any draw.
     */
    public int nextIntRange(final int rangeFrom, final int rangeUntil) {

        RandomKt.checkRangeBounds(rangeFrom, rangeUntil);
        // m is the span, rangeUntil minus rangeFrom. It can overflow: from Integer.MIN_VALUE to 0
        // gives exactly Integer.MIN_VALUE, and from -10 to Integer.MAX_VALUE gives a negative
        // value other than that.
        int m = rangeUntil - rangeFrom;

        // Integer.MIN_VALUE here stands for a span of exactly 2^31, which is still a power of two.
        if (m > 0 || m == Integer.MIN_VALUE) {
            /* power-of-two and regular range cases */

            int n;
            // -m & m isolates the lowest set bit, so it equals m only for powers of two. For m=8,
            // -8&8=8; for m=6, -6&6=2. For Integer.MIN_VALUE it also holds.
            if ((-m & m) == m) {
                /* power-of-two range case */
                /* m is a power of two: 0b0010...0 */

                n = this.nextIntUntil(RandomKt.fastLog2(m));
                return rangeFrom + n;
            } else {
                /* regular range case */

                int s;
                do {
                    // The unsigned shift drops the sign bit, so s lies in 0..2^31-1.
                    s = this.nextBits() >>> 1;
                    // s - n + (m - 1) overflows to a negative value only when s falls in the last,
                    // incomplete block of m values. Those draws are rejected so that small
                    // remainders are not favoured.
                    n = s % m;
                } while ((s - n + (m - 1)) < 0);

                return rangeFrom + n;
            }
        } else {
            /* loop until we get number inside the int range */

            int n;
            // Reached only when the span exceeds 2^31. More than half of all int values then lie
            // in range, so each raw draw is accepted with probability above one half.
            do {
                n = this.nextBits();
            } while (!(rangeFrom <= n && n < rangeUntil));

            return n;
        }
    }

    public static final AbstractRandom getDefaultImpl() {
        return defaultImpl;
    }

    public static final class DefaultRandom extends AbstractRandom implements Serializable {

        @Override
        public int nextIntUntil(final int bound) {
            // Every override delegates to defaultImpl, so DefaultRandom keeps no state of its own.
            return getDefaultImpl().nextIntUntil(bound);
        }

        @Override
        public int nextBits() {
            return getDefaultImpl().nextBits();
        }

        @Override
        public int nextIntBounded(final int bound) {
            return getDefaultImpl().nextIntBounded(bound);
        }

        @Override
        public int nextIntRange(final int rangeFrom, final int rangeTo) {
            return getDefaultImpl().nextIntRange(rangeFrom, rangeTo);
        }

        /**
         * Serialization writes the holder in place of this object. On reading, the holder's
         * readResolve returns AbstractRandom.Default, so deserialized copies collapse to the
         * shared instance.
         */
        private final Object writeReplace() {
            return DefaultRandomHolder.Default;
        }

        private DefaultRandom() {
        }

        private static final class DefaultRandomHolder implements Serializable {
            public static final DefaultRandom.DefaultRandomHolder Default = new DefaultRandom.DefaultRandomHolder();
            private static final long serialVersionUID = 0L;

            private final Object readResolve() {
                return AbstractRandom.Default;
            }
        }

    }

    public static final DefaultRandom Default;
    private static final AbstractRandom defaultImpl;


    static {
        // Default is created before defaultImpl is assigned; its methods only reach defaultImpl
        // when they are called.
        Default = (DefaultRandom)(new DefaultRandom());
        defaultImpl = new ThrowableHelper().newStrategy();
    }
}
