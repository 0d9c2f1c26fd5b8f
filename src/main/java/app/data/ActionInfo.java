package app.data;

/**
 * What the workout pages show of the current action: the exercise's name (title and name are the
 * same text), its description, and whether it is done on each side in turn (alternate and
 * twoSided say the same).
 */
public class ActionInfo {
    public int actionId;
    public String title;
    public String name;
    public String description;
    public boolean alternate;
    public boolean twoSided;

    public ActionInfo(int actionId, String name, String description, boolean alternate) {
        this.actionId = actionId;
        this.title = name;
        this.name = name;
        this.description = description;
        this.alternate = alternate;
        this.twoSided = alternate;
    }
}
