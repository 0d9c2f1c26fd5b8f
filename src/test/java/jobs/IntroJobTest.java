/*
 * Drives the workout intro screen end to end under Robolectric. A bare host activity calls the
 * start helper, and the recorded intent is built into a real intro activity. The test takes the
 * day's first two exercise names from the workout model and checks that the intro's list shows
 * them in that order. It then taps the edit link with raw touch events at the link's window
 * position, drags the editor's first row below the second by its handle, and saves. An intro
 * started again must list the two names swapped. Every list read goes through texts, which lays
 * out a RecyclerView first so its rows exist as children.
 */
package jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.EditWorkoutActivity;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.zjlib.workouthelper.vo.WorkoutVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import workout.WorkoutData2;
import workout.WorkoutManager;

/** Job 6: the workout intro, started as AppUtils starts it for day 1 of plan 653, lists that day's exercises; a day reordered and saved on the edit-plan screen (opened by a tap on the intro's edit link) is what it then loads. */
@RunWith(RobolectricTestRunner.class)
public class IntroJobTest {

    @Test
    public void introListsTheDaysExercisesAndLoadsTheDayReorderedOnTheEditScreen() throws Exception {
        // The host activity has no layout and only serves as the starting context; its shadow
        // records the started intent so getNextStartedActivity can return it below.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WorkoutData2 day1 = new WorkoutData2();
        day1.setWorkoutId(653);
        // The day index is zero-based: 0 is the plan's day 1, the same index passed to getDayTitle
        // here and to buildWorkout below.
        day1.setDay(0);
        day1.setName(WorkoutCatalog.INSTANCE.getDayTitle(home, 0));
        // A false return fails the test here rather than surfacing later as a null intent.
        assertTrue(AppUtils.startSingleWorkoutIntro(home, day1, 0, "plan"));
        Intent start = shadowOf(home).getNextStartedActivity();
        ActivityController<LWActionIntroActivity> controller = Robolectric.buildActivity(LWActionIntroActivity.class, start).setup();
        LWActionIntroActivity intro = controller.get();
        // Runs the main-thread work queued during setup, so the first read of the list sees
        // whatever has already been bound.
        ShadowLooper.idleMainLooper();

        // The expected names come from the workout model built for the same plan and day, so the
        // screen is checked against the data rather than against itself.
        WorkoutVo workout = WorkoutManager.getInstance().buildWorkout(intro, 653, 0);
        String first = name(workout, 0);
        String second = name(workout, 1);
        List<String> shown = texts(intro.findViewById(R.id.recyclerView));
        // Polls at most 100 times, 20 ms apart (about 2 s), and drains the main looper each round
        // so results posted back to it get bound. The loop stops as soon as the first name shows,
        // and the next assert fails if it never does.
        for (int i = 0; i < 100 && !shown.contains(first); i++) { // the day's actions load off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = texts(intro.findViewById(R.id.recyclerView));
        }
        // indexOf gives -1 for a missing name, so the first check rejects an absent first name; an
        // absent second name would also make the comparison false.
        assertTrue(shown.indexOf(first) >= 0 && shown.indexOf(first) < shown.indexOf(second));

        // A tap where the intro's edit link shows (under the header, beside the rest-time link) opens the
        // edit-plan screen: the first exercise is dragged below the second by its handle, and the day is saved.
        intro.findViewById(R.id.btnClose).performClick();
        // The relayout request plus the idle below lays the intro out again after the close tap,
        // so the iv_swap position read next matches the current layout.
        intro.findViewById(R.id.recyclerView).requestLayout();
        ShadowLooper.idleMainLooper();
        View link = intro.findViewById(R.id.iv_swap);
        int[] at = new int[2];
        // getLocationInWindow fills at with the link's window x and y; adding 4 to each puts the
        // touch just inside its top-left corner, so a link at (900, 300) is hit at (904, 304).
        link.getLocationInWindow(at);
        View window = intro.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Both events go to the decor view rather than to the link, so ordinary touch dispatch
        // must route them to whatever view lies under that point; the up follows the down by 50
        // ms, a short tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 4, at[1] + 4, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 4, at[1] + 4, 0));
        ShadowLooper.idleMainLooper();
        Intent edit = shadowOf(intro).getNextStartedActivity();
        // The intent's string is the failure message, so a wrong target shows what was started
        // instead; the null check runs first, so getComponent is never called on null.
        assertTrue(String.valueOf(edit), edit != null && EditWorkoutActivity.class.getName().equals(edit.getComponent().getClassName()));
        EditWorkoutActivity editor = Robolectric.buildActivity(EditWorkoutActivity.class, edit).setup().get();
        RecyclerView list = editor.findViewById(R.id.edit_list);
        // Called only so that the editor's rows are measured and laid out as children before
        // getChildAt(0).
        texts(list);
        View row = list.getChildAt(0);
        // x sits 5 px inside the left edge of the row's drag handle and y at the row's vertical
        // middle, so a row with top 0 and height 200 is pressed at y 100.
        float x = row.findViewById(R.id.ly_drag).getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The pointer moves in 8 px steps down to one and a half row heights below the press (8,
        // 16 … 296 for a 200 px row), which carries the row past the middle of the next one. Each
        // step idles the looper and lays the list out again, so the list can react between moves.
        for (int dy = 8; dy <= row.getHeight() * 3 / 2; dy += 8) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            ShadowLooper.idleMainLooper();
            texts(list);
        }
        // The drag ends exactly 1.5 row heights below the press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + row.getHeight() * 3 / 2f, 0));
        ShadowLooper.idleMainLooper();
        // The intro opened below is expected to load the order that this save stores.
        editor.findViewById(R.id.edit_save).performClick();

        // The intro opened again loads the saved order.
        assertTrue(AppUtils.startSingleWorkoutIntro(home, day1, 0, "plan"));
        // A new activity built from a new start intent, so nothing from the first intro's list
        // carries over.
        LWActionIntroActivity again = Robolectric.buildActivity(LWActionIntroActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shown = texts(again.findViewById(R.id.recyclerView));
        // Same poll of about 2 s as before, again waiting for the first name, which is now
        // expected second.
        for (int i = 0; i < 100 && !shown.contains(first); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = texts(again.findViewById(R.id.recyclerView));
        }
        // The expected order is now reversed, second before first; the shown list is the failure
        // message.
        assertTrue(shown.toString(), shown.indexOf(second) >= 0 && shown.indexOf(second) < shown.indexOf(first));
    }

    private static String name(WorkoutVo workout, int index) {
        // Looks up the day's index-th entry by its actionId in the exercise map and returns that
        // exercise's name, the label the list is expected to show.
        return workout.getExerciseVoMap().get(workout.getDataList().get(index).actionId).name;
    }

    private static List<String> texts(View view) {
        // Only a RecyclerView gets an exact 1080×6000 measure and layout, tall enough for its rows
        // to be laid out as children; the nested views rely on that one pass.
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 6000);
        }
        List<String> out = new ArrayList<>();
        // Empty TextViews are skipped so that blank labels add no entries; the walk is depth-first
        // in child order, which the index comparisons above take as display order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
