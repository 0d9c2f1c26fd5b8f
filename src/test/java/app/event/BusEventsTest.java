/*
 * Robolectric tests that post workout events through the default greenrobot EventBus and read them
 * back from a registered Collector. They also check when the CountdownTimer ticks. Each test
 * registers the collector in @Before; @After disables the singleton timer and unregisters, so no
 * tick from one test reaches the next. Events queue in delivery order, and next waits up to three
 * seconds for each one.
 */
package app.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.theme.CountdownTimer;
import app.theme.RoundEvents;
import app.theme.WorkoutEvents;
import app.theme.WorkoutState;

/** The workout events reach subscribers through the greenrobot bus, and the countdown's rules. */
@RunWith(RobolectricTestRunner.class)
public class BusEventsTest {

    /** Collects what the bus delivers; the bus finds these methods by their @Subscribe. */
    public static class Collector {
        /**
         * A blocking queue lets the test thread wait with a timeout for events that arrive later,
         * such as timer ticks.
         */
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        @Subscribe
        public void onSwitch(SwitchFragEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onProgress(ProgressEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onTimer(TimerEvent event) {
            events.add(event);
        }
    }

    private final Collector collector = new Collector();

    @Before
    public void register() {
        EventBus.getDefault().register(collector);
    }

    @After
    public void unregister() {
        CountdownTimer.getInstance().disable();
        EventBus.getDefault().unregister(collector);
    }

    private Object next() throws InterruptedException {
        // A null return means nothing arrived in time; the cast or field read that follows then
        // fails the test.
        return collector.events.poll(3, TimeUnit.SECONDS);
    }

    @Test
    public void roundEventsRestartOrGoBack() throws Exception {
        RoundEvents.postRoundReset();
        ActionEndEvent reset = (ActionEndEvent) next();
        // Neither next nor previous: the workout screen shows the same action again.
        assertTrue(reset.type != ActionEndEvent.TYPE_NEXT && reset.type != ActionEndEvent.TYPE_PREVIOUS);

        RoundEvents.postRoundStart();
        // Round start is sent as a step back to the previous action.
        assertEquals(ActionEndEvent.TYPE_PREVIOUS, ((ActionEndEvent) next()).type);
    }

    @Test
    public void workoutEventsReachTheSwitchAndQuitHandlers() throws Exception {
        WorkoutEvents.postFinish();
        // A finish posted by WorkoutEvents is marked as not watched.
        assertFalse(((FinishEvent) next()).watched);

        WorkoutEvents.postStart();
        assertTrue(next() instanceof BackToExerciseEvent);

        WorkoutEvents.postPause();
        // Pause posts a quitting ProgressEvent with exit code 0, while postProgress carries its
        // argument as the exit code.
        ProgressEvent pause = (ProgressEvent) next();
        assertTrue(pause.quit);
        assertEquals(0, pause.exitCode);

        WorkoutEvents.postProgress(1);
        assertEquals(1, ((ProgressEvent) next()).exitCode);
    }

    @Test
    public void countdownTicksOnlyWhenEnabledAndEachRunStartsFromZero() throws Exception {
        CountdownTimer timer = CountdownTimer.getInstance();
        timer.disable();
        // While disabled, a one-second run delivers nothing within 1.2 seconds.
        timer.startTimer(1, 0);
        assertNull(collector.events.poll(1200, TimeUnit.MILLISECONDS));

        timer.enable();
        // Each tick reports this state, 2, as its type.
        WorkoutState.instance.setState(2);
        // Two runs check that a restart counts from zero again instead of going on from the
        // previous run's value.
        for (int run = 0; run < 2; run++) {
            timer.startTimer(1, 0);
            TimerEvent tick = (TimerEvent) next();
            assertEquals(1, tick.value);
            assertEquals(0, tick.remaining);
            assertEquals(2, tick.type);
            // The tick after the last second stops the timer: nothing more arrives.
            assertNull(collector.events.poll(1500, TimeUnit.MILLISECONDS));
        }
    }
}
