// Stand-in for the maker's explore library (renamed package; one home for the WorkoutData2 the app
// imports under several packages), which is not served: one workout of the explore pages, as read
// from assets/explore/explore.json by explorecore.RatePromptDialog.
package workout;

import java.io.Serializable;

public class WorkoutData2 implements Serializable {
    private long id;
    private String name;
    /** Icon path under the explore data's base path. */
    private String icon;
    /** Difficulty; the recommender splits levels at 7. */
    private int level;
    /** Body part trained. */
    private int part;
    private int workoutType;
    /** Tag code (WorkoutCatalog.toLevel maps it to a body-area level). */
    private int tag;
    /** Cover picture (a URL or an asset path); explore pages without one show a placeholder. */
    private String image;
    /** Length of the workout in seconds; 0 when unknown. */
    private int duration;
    /** The line under the name (a module's or course's subtitle). */
    private String subtitle;
    /** Colours of the card's background gradient, top to bottom; null for a plain cover picture. */
    private int[] gradient;
    /** The plan day (0-based) a plan workout opens on. */
    private int day;

    public WorkoutData2() {
    }

    public WorkoutData2(long id, String name, String icon, int level, int part, int workoutType, int tag) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.level = level;
        this.part = part;
        this.workoutType = workoutType;
        this.tag = tag;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public int getPart() {
        return part;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public int getTag() {
        return tag;
    }

    public void setWorkoutId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int[] getGradient() {
        return gradient;
    }

    public void setGradient(int[] gradient) {
        this.gradient = gradient;
    }
}
