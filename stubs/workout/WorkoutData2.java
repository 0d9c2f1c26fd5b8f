// Stand-in for the maker's explore library (renamed package; one home for the WorkoutData2 the app
// imports under several packages), which is not served: one workout of the explore pages, as read
// from assets/explore/explore.json by explorecore.ModuleStore.
package workout;

import android.content.Context;

import com.zjlib.explore.module.DetailLink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
    /** The 0-based day of a plan workout that the intro opens (plans keep one list a day). */
    private int day;
    /** Which session of that day the intro opens (the first-run guide opens session 0). */
    private int sessionIndex;
    /** The plan level and plan day the intro tags a plan workout with (the day it opens stays day). */
    private int planLevel;
    private int planDay;
    /** The explore category the workout is listed under. */
    private int category;
    /** The long description shown under the intro's title; empty when none. */
    private String content;
    /** The one-line description used when there is no long one. */
    private String shortContent;
    /** Extra text of the intro's subtitle, in place of the action count. */
    private String extraInfo;
    /** Length in seconds, kept up to date as the user edits the actions' times. */
    private int extraSeconds;
    /** Whether the workout can be unlocked (by an ad), and whether it is. */
    private boolean unlockable;
    private boolean unlocked;
    /** Number of actions per day, for a workout whose actions are not downloaded yet. */
    private List<Integer> sportsDataList = new ArrayList<>();
    /** A plan's progress in percent, the text of its days left, a course's action count. */
    private int progress;
    private String daysLeftText;
    private int actionNum;
    /** The label its explore row shows; null when it has none. */
    private WorkoutTag label;
    private String sourceTag;
    /** The "more details" page; null when the workout has none. */
    private DetailLink detailLink;
    /** What a tap runs besides opening the intro; null for every workout the shipped data lists. */
    private WorkoutAction action;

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

    /** Where a search result was picked from: the list's tag and the id joined by "_". */
    public void setTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public WorkoutTag getLabel() {
        return label;
    }

    public void setLabel(WorkoutTag label) {
        this.label = label;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDaysLeftText(String daysLeftText) {
        this.daysLeftText = daysLeftText;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public void setWorkoutId(long id) {
        this.id = id;
    }

    public long getWorkoutId() {
        return id;
    }

    /** Takes every field of another workout (its lists, gradient and link are shared, not copied). */
    public void copyFrom(WorkoutData2 other) {
        try {
            for (java.lang.reflect.Field field : WorkoutData2.class.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                field.set(this, field.get(other));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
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

    public int getDay() {
        return day;
    }

    public void setPlanDay(int planDay) {
        this.planDay = planDay;
    }

    public int getSessionIndex() {
        return sessionIndex;
    }

    public void setSessionIndex(int sessionIndex) {
        this.sessionIndex = sessionIndex;
    }

    public int getPlanLevel() {
        return planLevel;
    }

    public void setPlanLevel(int planLevel) {
        this.planLevel = planLevel;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getExtraSeconds() {
        return extraSeconds;
    }

    public void setExtraSeconds(int extraSeconds) {
        this.extraSeconds = extraSeconds;
    }

    public boolean isUnlockable() {
        return unlockable;
    }

    public void setUnlockable(boolean unlockable) {
        this.unlockable = unlockable;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public List<Integer> getSportsDataList() {
        return sportsDataList;
    }

    public void setSportsDataList(List<Integer> sportsDataList) {
        this.sportsDataList = sportsDataList;
    }

    /** The same link in every language; the caller appends the language code. */
    public DetailLink getDetailLink(Context context) {
        return detailLink;
    }

    public void setDetailLink(DetailLink detailLink) {
        this.detailLink = detailLink;
    }

    public WorkoutAction getAction() {
        return action;
    }

    public void setAction(WorkoutAction action) {
        this.action = action;
    }
}
