package app.lanredor;

/** The layouts of the drink reminder screens. */
public final class LanreDorLayouts {
    private LanreDorLayouts() {
    }

    public static final int drinkReminderLayout = R.layout.activity_drink_reminder;
}
