/*
 * Shows a list of checkbox rows in a RecyclerView, each bound to a CheckItem, and writes every
 * toggle straight to UserPrefs under that item's key, using the Activity passed in as the context
 * for the write.
 */
package app.exercise.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.UserPrefs;

import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.CheckViewHolder> {
  private List<CheckItem> items;
  private Activity activity;

  public CheckListAdapter(Activity activity, List<CheckItem> items) {
    this.activity = activity;
    this.items = items;
  }

  @Override public void onBindViewHolder(CheckViewHolder holder, final int position) {
    final CheckItem item = items.get(position);
    // The holder may be recycled from another row, so its old listener is removed first; otherwise
    // setChecked below would fire it and save this row's state under the previous item's key.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setChecked(item.checked);
    holder.checkBox.setText(item.title);
    holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        UserPrefs.saveBoolean(activity, item.key, isChecked);
      }
    });
  }

  @Override public CheckViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
      LayoutInflater.from(parent.getContext()).inflate(2131558520, parent, false);
    return new CheckViewHolder(view);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public static class CheckViewHolder extends RecyclerView.ViewHolder {
    public CheckBox checkBox;
    public CheckViewHolder(View itemView) {
      super(itemView);
      checkBox = itemView.findViewById(2131362136);
    }
  }

  /**
   * Holds one row's data: the initial checked state, the label text and the preference key that
   * the toggle is saved under.
   */
  public static class CheckItem {
    public boolean checked;
    public String title;
    public String key;
  }
}
