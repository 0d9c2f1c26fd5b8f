/*
 * Lists the user's workout reminders and lets them add or edit one in a ReminderTimeFragment
 * overlay. initViews loads and sorts the list. The fragment reads the reminder to edit through
 * getReminder and returns the result through onReminderChanged, which appends it when
 * isNewReminder is set, re-sorts and saves the whole list. Leaving through back or home starts
 * LWIndexActivity first when the screen came from a notification and the index is not running.
 * onDestroy reschedules reminders from the stored list.
 */
package com.evvavo.shap.for_.you.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.BaseActivity;
import app.picker.ReminderTimeFragment;
import app.reminder.ReminderAdapter;
import app.reminder.ReminderScheduler;
import app.reminder.ReminderScheduler2;
import app.screen.StatusBarUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.ReminderItemComparator;
import com.evvavo.shap.for_.you.utils.ReminderPref;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.prefs.UserPrefs;

public class ReminderSettingActivity extends BaseActivity implements ReminderTimeFragment.ReminderListener, ReminderTimeFragment.BackListener, ReminderAdapter.ReminderClickListener {

    private ListView reminderListView;
    private TextView emptyView;
    private FloatingActionButton addButton;
    private ReminderAdapter reminderAdapter;
    /**
     * The stored "reminders" string as it was in initViews, compared in onDestroy.
     */
    private String savedReminders;
    private boolean fromNotification;
    /**
     * Shared with reminderAdapter. For edits, onReminderChanged does not add the reminder, so only
     * changes made to an object already in this list are saved.
     */
    List<ReminderItem> reminders = null;
    private long lastTime = 0L;
    private ReminderItem currentItem;
    /**
     * Fragment last registered through registerFragment. onKeyDown checks it so that back can
     * close a showing reminder overlay.
     */
    private Fragment dialogFragment;
    private boolean isNewReminder;

    private ReminderTimeFragment reminderDialog;

    /**
     * New reminders repeat on all seven days, start enabled and use the current hour of day and
     * minute (Calendar fields 11 and 12).
     */
    private ReminderItem createDefaultReminder() {
        ReminderItem reminderItem = new ReminderItem();
        reminderItem.repeat[0] = true;
        reminderItem.repeat[1] = true;
        reminderItem.repeat[2] = true;
        reminderItem.repeat[3] = true;
        reminderItem.repeat[4] = true;
        reminderItem.repeat[5] = true;
        reminderItem.repeat[6] = true;
        reminderItem.isSelected = true;
        Calendar instance = Calendar.getInstance();
        reminderItem.hour = instance.get(11);
        reminderItem.minute = instance.get(12);
        return reminderItem;
    }

    private void onAddClicked(View view) {
        currentItem = createDefaultReminder();
        isNewReminder = true;
        showReminderDialog(currentItem);
    }


    /**
     * The status bar is made transparent on API 23 and later while the overlay shows; onDismiss
     * restores its color.
     */
    private void showReminderDialog(ReminderItem item) {
        currentItem = item;
        reminderDialog = new ReminderTimeFragment();
        reminderDialog.show(getSupportFragmentManager(), android.R.id.content, "SetReminderDialog");
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(ReminderSettingActivity.this, Color.TRANSPARENT);
        }
    }

    @Override
    public void onReminderChanged(ReminderItem reminderItem) {
        UserPrefs.saveLong(this, "reminder_last_modified_time", System.currentTimeMillis());
        // When exact alarms are not allowed, the permission is requested and the reminder is saved
        // disabled.
        if (!ReminderScheduler2.canScheduleExactAlarms(this)) {
            ReminderScheduler2.requestExactAlarmPermission(this);
            reminderItem.isSelected = false;
        }
        // New reminders are appended; edited ones are already in the list, so it is only re-sorted
        // and saved.
        if (isNewReminder) {
            reminders.add(reminderItem);
        }
        Collections.sort(reminders, new ReminderItemComparator());
        ReminderScheduler2.getInstance().saveReminderList(this, reminders);
    }

    @Override
    public void initData() {
        addButton = findViewById(R.id.btn_action);
        reminderListView = findViewById(R.id.list_reminder);
        emptyView = findViewById(R.id.tv_empty);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_reminder;
    }

    @Override
    public String getScreenName() {
        return "定时设定页面";
    }

    @Override
    public void registerFragment(Fragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    public void initViews() {
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        loadAd();

        // Cancels the reminder held by ReminderScheduler while the screen is open; onDestroy
        // reschedules through ReminderScheduler2.
        new ReminderScheduler(this).cancelReminder();
        savedReminders = ReminderPref.INSTANCE.getString("reminders", "");
        reminders = ReminderPref.INSTANCE.getReminders();
        Collections.sort(reminders, new ReminderItemComparator());
        // The footer row goes at the end of the list, and the empty view appears when there are no
        // reminders.
        View listFooter = LayoutInflater.from(this).inflate(R.layout.layout_footer_home, null);
        reminderListView.addFooterView(listFooter);
        reminderAdapter = new ReminderAdapter(this, reminders, this);
        reminderListView.setAdapter(reminderAdapter);
        reminderListView.setEmptyView(emptyView);
        addButton.setOnClickListener(v -> onAddClicked(v));
    }

    @Override
    public void initEvents() {
        getSupportActionBar().setTitle(getString(R.string.reminder_set_timer));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewExtensionsKt.setStatusBarStyle(this, true);
        StatusBarUtils.setLightStatusBar(this);
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        }
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.app_bar_layout).setOutlineProvider(null);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Reschedules all reminders first. If the stored string then differs from the snapshot
            // taken in initViews, clearReminders is called. Errors are printed so that
            // super.onDestroy still runs.
            ReminderScheduler2.getInstance().rescheduleAll(this);
            String newReminders = ReminderPref.INSTANCE.getString("reminders", "");
            if (!TextUtils.equals(newReminders, savedReminders)) {
                ReminderScheduler2.getInstance().clearReminders(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtils.setStatusBarColor(ReminderSettingActivity.this, getResources().getColor(R.color.status_bar_color));
        }
        // Redraws the list after the overlay closes, so changes made in it show up.
        reminderAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key (code 4) is handled here. If the reminder overlay is showing, back
        // plays its exit animation and is consumed without leaving the screen.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (dialogFragment != null && (dialogFragment instanceof ReminderTimeFragment)) {
            ReminderTimeFragment fragment = (ReminderTimeFragment) dialogFragment;
            if (fragment.isShowing() && reminderDialog != null) {
                reminderDialog.startExitAnimation();
                reminderDialog = null;
                return true;
            }
        }
        // When opened from a notification while LWIndexActivity is not running, that activity is
        // started before this one finishes; the home button does the same.
        if (fromNotification && !LWIndexActivity.isIndexRunning) {
            Intent intent = new Intent(this, LWIndexActivity.class);
            intent.putExtra("tag_from_desktop", false);
            startActivity(intent);
        }
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (fromNotification && !LWIndexActivity.isIndexRunning) {
                Intent intent = new Intent(this, LWIndexActivity.class);
                intent.putExtra("tag_from_desktop", false);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the list again whenever exact alarms are allowed, for instance after returning
        // from the permission request.
        if (reminders!= null&&reminders.size() > 0 && ReminderScheduler2.canScheduleExactAlarms(this)) {
            ReminderScheduler2.getInstance().saveReminderList(this, reminders);
        }
        reminderAdapter.notifyDataSetInvalidated();
    }

    @Override
    public ReminderItem getReminder() {
        // The overlay may ask before any reminder has been chosen; in that case a default one is
        // created.
        if (currentItem == null) {
            currentItem = createDefaultReminder();
        }
        return currentItem;
    }

    @Override
    public void onReminderClick(ReminderItem item) {
        // Marks the tapped reminder as an edit, so onReminderChanged does not append it a second
        // time.
        this.isNewReminder = false;
        showReminderDialog(item);
    }

    @Override
    public void onCancel() {
    }
}
