/*
 * Posts ActionEndEvent on the default EventBus: with TYPE_START when a round starts, and in its
 * no-argument form for a reset.
 */
package app.theme;

import org.greenrobot.eventbus.EventBus;
import app.event.ActionEndEvent;

public class RoundEvents {
    public static void postRoundStart() {
        EventBus.getDefault().post(new ActionEndEvent(ActionEndEvent.TYPE_START));
    }

    public static void postRoundReset() {
        EventBus.getDefault().post(new ActionEndEvent());
    }

}
