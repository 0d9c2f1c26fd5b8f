package app.random;

import java.util.Random;

import kotlin.random.RandomKt;

/**
 * An AbstractRandom that draws every value from the java.util.Random that getImpl gives.
 */
public abstract class RandomBase extends AbstractRandom {

    public abstract Random getImpl();

    /**
     * Takes bound as a bit count, as nextIntRange calls it for a power-of-two span: the result is
     * the top bitCount bits of one draw, so it lies in [0, 2^bitCount); a count of 0 gives 0.
     */
    @Override
    public int nextIntUntil(final int bitCount) {
        return RandomKt.takeUpperBits(getImpl().nextInt(), bitCount);
    }

    @Override
    public int nextBits() {
        return getImpl().nextInt();
    }

    /** A value in [0, bound); bound must be positive. */
    @Override
    public int nextIntBounded(final int bound) {
        return getImpl().nextInt(bound);
    }
}
