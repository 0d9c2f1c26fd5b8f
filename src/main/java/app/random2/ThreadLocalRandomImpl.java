/*
 * RandomBase backed by the calling thread's ThreadLocalRandom. nextIntRange returns a value from
 * origin inclusive to bound exclusive and throws when origin is not below bound.
 */
package app.random2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomBase;

public final class ThreadLocalRandomImpl extends RandomBase {
    @Override
    public int nextIntRange(int origin, int bound) {
        return ThreadLocalRandom.current().nextInt(origin, bound);
    }

    @Override
    public Random getImpl() {
        Random current = ThreadLocalRandom.current();
        return current;
    }
}
