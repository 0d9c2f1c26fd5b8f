package app.lanredor;

/** The view ids of the drink reminder pop-up, each the resource id of its view. */
public final class LanreDorIds {
    private LanreDorIds() {
    }

    public static final int reminderText = R.id.drink_reminder_text;
    public static final int closeButton = R.id.drink_reminder_close;
    public static final int addDrinkButton = R.id.drink_reminder_add;
}
