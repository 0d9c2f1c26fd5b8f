package app.reminder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import b.b.fg.core.R;

import com.evvavo.shap.for_.you.utils.ActivationReminderPref;
import com.evvavo.shap.for_.you.utils.ReminderPref;
import com.evvavo.shap.for_.you.utils.reminder.ReminderItem;

import java.util.List;

import app.prefs.ThemeResources;
import app.prefs.UserPrefs;

import training.model.TimeFormatter;

import localization.LocaleUtils;

/**
 * Adapter for displaying reminder items in a ListView
 */
public class ReminderAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * The adapter edits this list in place on delete and passes the same list to ReminderPref on
     * save, so the caller's list and the stored reminders change together.
     */
    private List<ReminderItem> reminders;
    private ReminderClickListener listener;
    /**
     * This locale-wrapped context is used only for time text. Dialogs, layouts and resources use
     * the plain context.
     */
    private Context locale;
    /**
     * This is read once at construction, so a later change to the system 12/24-hour setting shows
     * only in a new adapter.
     */
    private boolean is24Hour;
    
    public interface ReminderClickListener {
        void onReminderClick(ReminderItem item);
    }
    
    public ReminderAdapter(Context context, List<ReminderItem> reminders, ReminderClickListener listener) {
        this.context = context;
        this.reminders = reminders;
        this.listener = listener;
        this.locale = LocaleUtils.wrapContext(context);
        this.is24Hour = DateFormat.is24HourFormat(context);
    }

    private void showDeleteDialog(final ReminderItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, ThemeResources.instance.getDialogTheme());
        builder.setTitle(R.string.delete_dialog_title);
        builder.setMessage(R.string.delete_reminder_desc);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int i) {
                ReminderAdapter.this.deleteReminder(item, dialog, i);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int i) {
                ReminderAdapter.dismissDialog(dialog, i);
            }
        });
        builder.show();
    }

    /**
     * Order matters: remove, persist, redraw, then rebuild alarms. rescheduleAll reads
     * ReminderPref, not this list, so the save must come first. The dialog and button index are
     * not used.
     */
    private void deleteReminder(ReminderItem reminder, DialogInterface dialog, int i) {
        reminders.remove(reminder);
        saveReminders();
        notifyDataSetChanged();
        ReminderScheduler2.getInstance().rescheduleAll(context);
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
        
    @Override
    public int getCount() {
        return reminders != null ? reminders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an earlier reminder is deleted.
        return position;
    }

    /**
     * Consuming ACTION_MOVE stops the thumb from being dragged, while down and up still pass
     * through so a tap reaches the click listener.
     */
    private static boolean isMoveEvent(View v, MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    /**
     * Only repeating reminders toggle here. Switching one on without exact-alarm permission opens
     * the system settings and leaves isSelected unchanged, and the redraw puts the switch back to
     * its stored state. A reminder with no repeat days goes to the click listener instead.
     */
    private void onSwitchToggled(ReminderItem reminderItem, SwitchCompat switchCompat, View view) {
        if (reminderItem.hasRepeat()) {
            if (switchCompat.isChecked() && !ReminderScheduler2.canScheduleExactAlarms(this.context)) {
                ReminderScheduler2.requestExactAlarmPermission(this.context);
            } else {
                reminderItem.isSelected = !reminderItem.isSelected;
                saveReminders();
                ReminderScheduler2.getInstance().rescheduleAll(this.context);
            }
            notifyDataSetChanged();
            return;
        }
        if (this.listener != null) {
            this.listener.onReminderClick(reminderItem);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.id, null);
        }
        
        TextView timeId = (TextView) convertView.findViewById(R.id.bwn_bottomsheet);
        SwitchCompat reminderSwitch = (SwitchCompat) convertView.findViewById(R.id.middle);
        TextView repeatDaysId = (TextView) convertView.findViewById(R.id.bwn_bottomsheet_down);
        View itemLayout = convertView.findViewById(R.id.z_5_bg);
        ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.asdf);
        
        final ReminderItem item = reminders.get(position);
        
        // Format and display time
        try {
            // On a formatting failure the error is only logged, so a recycled row keeps its
            // previous time text.
            TimeFormatter timeFormatter = new TimeFormatter(item.hour, item.minute, item.isSelected);
            String timeText = timeFormatter.formatTime(locale, is24Hour);
            timeId.setText(timeText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Set switch state
        if (ReminderScheduler2.canScheduleExactAlarms(context)) {
            // Without exact-alarm permission every switch shows off whatever isSelected holds. A
            // selected reminder with no repeat days also shows off.
            reminderSwitch.setChecked(item.isSelected && item.hasRepeat());
        } else {
            reminderSwitch.setChecked(false);
        }
        
        // Display repeat days
        String daysText = "";
        for (int i = 0; i < item.repeat.length; i++) {
            if (item.repeat[i]) {
                String dayName = context.getResources().getStringArray(R.dimen.notification_large_icon_height)[i];
                daysText += dayName + ", ";
            }
        }
        
        // Remove trailing comma
        if (daysText.length() > 0) {
            // This drops the final two-character ", " separator, so "X, Y, " becomes "X, Y". An
            // all-false repeat array leaves the text empty.
            daysText = daysText.substring(0, daysText.length() - 2);
        }
        repeatDaysId.setText(daysText);

        reminderSwitch.setClickable(false);
        reminderSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return ReminderAdapter.isMoveEvent(v, event);
            }
        });
        reminderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onSwitchToggled(item, reminderSwitch, v);
            }
        });

        // Set click listeners
        timeId.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReminderClick(item);
                }
            }
        });

        itemLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReminderClick(item);
                }
            }
        });
        
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDeleteDialog(item);
            }
        });
        
        return convertView;
    }
    
    /**
     * Persists the list, marks reminders as set by hand and stamps the change time. The emptiness
     * check reads the stored list before it is overwritten, so the show-time counter resets when
     * the previously saved list was empty.
     */
    public void saveReminders() {
        ReminderPref pref = ReminderPref.INSTANCE;
        if (pref.getReminders().size() == 0) {
            ActivationReminderPref.INSTANCE.setTotalShowTime(0);
        }
        pref.setReminders(reminders);
        // The flag is written only once. Later saves only refresh the modified time.
        boolean has_set_reminder = UserPrefs.getBoolean2(context, "has_set_reminder_manually", false);
        if (!has_set_reminder) {
            UserPrefs.saveBoolean(context, "has_set_reminder_manually", true);
        }
        UserPrefs.saveLong(context, "reminder_last_modified_time", System.currentTimeMillis());
    }
    
}
