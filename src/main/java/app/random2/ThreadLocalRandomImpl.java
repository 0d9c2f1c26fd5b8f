package app.random2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.a_2;

public final class ThreadLocalRandomImpl extends a_2 {
    @Override
    public int e(int origin, int bound) {
        return ThreadLocalRandom.current().nextInt(origin, bound);
    }

    @Override
    public Random f() {
        Random current = ThreadLocalRandom.current();
        return current;
    }
}
