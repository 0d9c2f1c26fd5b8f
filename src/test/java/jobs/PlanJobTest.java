package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.LWActionIntroActivity;
import com.evvavo.shap.for_.you.activity.PlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import android.os.Environment;

import app.event.NextActionEvent;
import cd.BaseDataCallback;
import cd.DownloadTracker;
import com.sun.net.httpserver.HttpServer;
import download.DownloadServer;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import com.evvavo.shap.for_.you.activity.ActionActivity;
import com.zjlib.workouthelper.vo.WorkoutVo;
import org.greenrobot.eventbus.EventBus;
import stats.model.DayStats;
import workout.WorkoutManager;

/** Job 5: the beginner plan (653) opens day 1 first; once day 1 is finished it shows done, counted in week 1, and day 2 is next; the intermediate plan counts none. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobTest {

    @Test
    public void finishingDayOneMarksItDoneAndDayTwoComesNext() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PlanActivity.class).putExtra("extra_workout", 0);
        ActivityController<PlanActivity> controller = Robolectric.buildActivity(PlanActivity.class, start).setup();
        PlanActivity plan = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, day(plan, 1).findViewById(R.id.tv_start).getVisibility());
        String daysLeft = text(plan, R.id.days_left_text);

        // Day 1 opens the workout intro.
        day(plan, 1).performClick();
        Intent next = shadowOf(plan).getNextStartedActivity();
        assertEquals(LWActionIntroActivity.class.getName(), next.getComponent().getClassName());

        // Day 1's workout, started with the extras the intro passes, is run through with "next" on every exercise
        // (its voice downloads go to a loopback server that has none; the 16 GB phone has 8 GB free).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4_194_304, 2_097_152, 2_097_152);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> exchange.sendResponseHeaders(404, -1));
        server.start();
        DownloadServer.setBaseUrl(plan, "http://localhost:" + server.getAddress().getPort());
        DayStats back = new DayStats();
        back.setPriority(0);
        back.setTimestamp(653);
        WorkoutVo workout = WorkoutManager.getInstance().buildWorkout(plan, 653, 0);
        Intent run = new Intent(plan, ActionActivity.class).putExtra("extra_workout", workout).putExtra("extra_back_data", back);
        ActivityController<ActionActivity> action = Robolectric.buildActivity(ActionActivity.class, run).setup();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < workout.getDataList().size(); i++) {
            EventBus.getDefault().post(new NextActionEvent(true, true));
            ShadowLooper.idleMainLooper();
        }
        action.pause().stop().destroy();
        CountDownLatch drained = new CountDownLatch(1); // the download queue is done once this last fetch ends
        DownloadTracker.trackBaseData("none", new BaseDataCallback() {
            @Override public void onDisabled() { }
            @Override public void onComplete() { drained.countDown(); }
            @Override public void onFailed(String error) { drained.countDown(); }
        }, false);
        for (int i = 0; i < 400 && drained.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        server.stop(0);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, day(plan, 1).findViewById(R.id.iv_status).getVisibility());
        assertEquals(View.GONE, day(plan, 1).findViewById(R.id.tv_start).getVisibility());
        assertEquals(View.VISIBLE, day(plan, 2).findViewById(R.id.tv_start).getVisibility());
        assertNotEquals(daysLeft, text(plan, R.id.days_left_text));
        assertEquals("1/7", weekCount(plan));

        // The list's last row resets the plan, after the sheet's confirm: day 1 comes next again.
        RecyclerView list = plan.findViewById(R.id.plan_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        day(plan, 1);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        list.scrollToPosition(0);
        assertEquals(View.VISIBLE, day(plan, 1).findViewById(R.id.tv_start).getVisibility());
        assertEquals("0/7", weekCount(plan));

        // The intermediate plan's first week counts its own days: none done.
        PlanActivity other = Robolectric.buildActivity(PlanActivity.class, new Intent(plan, PlanActivity.class).putExtra("extra_workout", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("0/7", weekCount(other));
    }

    /** The done days of week 1, as its header row shows them. */
    private static String weekCount(PlanActivity plan) {
        day(plan, 1);
        RecyclerView list = plan.findViewById(R.id.plan_recycler_view);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressText)).getText().toString();
    }

    /** The row of plan day n (after the week 1 header). */
    private static View day(PlanActivity plan, int n) {
        RecyclerView list = plan.findViewById(R.id.plan_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private static String text(PlanActivity plan, int id) {
        return ((TextView) plan.findViewById(id)).getText().toString();
    }
}
