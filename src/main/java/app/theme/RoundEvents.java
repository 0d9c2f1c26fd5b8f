package app.theme;

import bus.MessageBus;
import events.ActionEndEvent;

/**
 * Start posts TYPE_START; reset posts an ActionEndEvent built without arguments.
 */
public class RoundEvents {
    public static void postRoundStart() {
        MessageBus.getInstance().post(new ActionEndEvent(ActionEndEvent.TYPE_START));
    }

    public static void postRoundReset() {
        MessageBus.getInstance().post(new ActionEndEvent());
    }

}
