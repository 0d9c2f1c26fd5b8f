/*
 * Renders a ListView of TrainingProgress rows whose getCurrentDay value picks the row kind: a
 * section header, a group row with a name and a value, an empty placeholder, or a regular item
 * that may show a switch or a chevron. getView inflates one of two layouts, depending on whether
 * the context's language is right-to-left, and caches the child views in an ItemHolder stored as
 * the view tag. On each call it sets the visibility of the header, item, group and empty sections,
 * so a recycled view carries none of them over from its previous row. Header rows are reported as
 * disabled.
 */
package app.exercise.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.evvavo.shap.for_.you.R;

import java.util.ArrayList;

import app.language.LayoutDirectionUtils;
import training.model.TrainingProgress;

public class ListItemAdapter extends BaseAdapter {
  private Context context;
  private ArrayList<TrainingProgress> items;
  /**
   * Selects the check image in group rows: 0 and 1 each pick an image, and any other value leaves
   * whatever image the view already had.
   */
  private int mode = 0;

  public ListItemAdapter(Context context, ArrayList<TrainingProgress> items) {
    this.context = context;
    this.items = items;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  /**
   * Positions double as ids, so an id follows the position rather than the item when the list
   * changes.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  @SuppressLint("NewApi") @Override public View getView(int position, View convertView, ViewGroup parent) {
    ItemHolder itemHolder = null;
    // A view is inflated only when there is nothing to recycle, and it is inflated without a
    // parent. The layout is chosen at that point, so a recycled view keeps the direction it was
    // created with.
    if (convertView == null) {
      if (!LayoutDirectionUtils.isRtlLanguage(context)) {
        convertView = LayoutInflater.from(context).inflate(
          2131558792, null);
      } else {
        convertView = LayoutInflater.from(context).inflate(
          2131558717, null);
      }

      itemHolder = new ItemHolder();
      itemHolder.headerText = (TextView) convertView.findViewById(2131363282);
      itemHolder.itemLayout = (RelativeLayout) convertView.findViewById(2131362625);
      itemHolder.titleText = (TextView) convertView.findViewById(2131362620);
      itemHolder.radioContainer = (RelativeLayout) convertView.findViewById(2131362621);
      itemHolder.radioSwitch = (SwitchCompat) convertView.findViewById(2131362626);
      itemHolder.descriptionText = (TextView) convertView.findViewById(2131362624);
      itemHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
      itemHolder.groupLayout = (LinearLayout) convertView.findViewById(2131362815);
      itemHolder.arrowImage = (ImageView) convertView.findViewById(2131362678);
      itemHolder.nameText = (TextView) convertView.findViewById(2131363519);
      itemHolder.valueText = (TextView) convertView.findViewById(2131363592);
      itemHolder.checkImage = (ImageView) convertView.findViewById(2131362715);
      itemHolder.badgeText = (TextView) convertView.findViewById(2131363562);
      itemHolder.chevronImage = (ImageView) convertView.findViewById(2131362680);
      itemHolder.emptyLayout = (RelativeLayout) convertView.findViewById(2131362807);

      // Storing the holder as the tag lets recycled views skip the findViewById lookups above.
      convertView.setTag(itemHolder);
    } else {
      itemHolder = (ItemHolder) convertView.getTag();
    }
    TrainingProgress item = items.get(position);
    // The badge is set for every row kind, so it shows whenever the item is done, headers and
    // empty rows included.
    if(item.isDone()){
      itemHolder.badgeText.setVisibility(View.VISIBLE);
    }else
      itemHolder.badgeText.setVisibility(View.GONE);

    // 5: header row, 6: group row, 8: empty row, anything else: regular item
    if (item.getCurrentDay() == 5) {
      itemHolder.headerText.setVisibility(View.VISIBLE);
      itemHolder.itemLayout.setVisibility(View.GONE);
      itemHolder.groupLayout.setVisibility(View.GONE);
      itemHolder.emptyLayout.setVisibility(View.GONE);
      itemHolder.headerText.setText(item.getLabel());
    } else if (item.getCurrentDay() == 6) {
      itemHolder.headerText.setVisibility(View.GONE);
      itemHolder.itemLayout.setVisibility(View.GONE);
      itemHolder.groupLayout.setVisibility(View.VISIBLE);
      itemHolder.emptyLayout.setVisibility(View.GONE);

      // A non-empty summary gives the group row its filled look: one arrow image, the check image
      // shown and one value text colour. Without a summary, the other arrow image is used and the
      // check image is hidden.
      if (!TextUtils.isEmpty(item.getSummary())) {
        itemHolder.arrowImage.setVisibility(View.VISIBLE);
        itemHolder.arrowImage.setImageResource(2131231366);
        itemHolder.checkImage.setVisibility(View.VISIBLE);
        itemHolder.valueText.setTextColor(context.getResources()
          .getColor(2131099756));
      } else {
        itemHolder.arrowImage.setImageResource(2131231365);
        itemHolder.checkImage.setVisibility(View.GONE);
        itemHolder.valueText.setTextColor(context.getResources()
          .getColor(2131099938));
      }
      // Falls back to a fixed string resource when the label is empty or null.
      if (!TextUtils.isEmpty(item.getLabel())) {
        itemHolder.nameText.setText(item.getLabel());
      } else {
        itemHolder.nameText.setText(context.getString(2131821172));
      }
      // Value text priority is the description if present, else a placeholder string when there is
      // also no summary, else blank. For example, an empty description with a summary set gives an
      // empty value.
      if (!TextUtils.isEmpty(item.getDescription())) {
        itemHolder.valueText.setText(item.getDescription());
      } else if (TextUtils.isEmpty(item.getSummary())) {
        itemHolder.valueText.setText(context.getString(2131821174));
      } else {
        itemHolder.valueText.setText("");
      }
      if (mode == 0) {
        itemHolder.checkImage.setImageResource(2131231373);
      } else if (mode == 1) {
        itemHolder.checkImage.setImageResource(2131231149);
      }
    } else if (item.getCurrentDay() == 8) {
      itemHolder.headerText.setVisibility(View.GONE);
      itemHolder.itemLayout.setVisibility(View.GONE);
      itemHolder.groupLayout.setVisibility(View.GONE);
      itemHolder.emptyLayout.setVisibility(View.VISIBLE);
    }
    else {
      itemHolder.headerText.setVisibility(View.GONE);
      itemHolder.itemLayout.setVisibility(View.VISIBLE);
      itemHolder.groupLayout.setVisibility(View.GONE);
      itemHolder.chevronImage.setVisibility(View.GONE);
      itemHolder.emptyLayout.setVisibility(View.GONE);

      itemHolder.radioSwitch.setVisibility(View.GONE);

      itemHolder.titleText.setText(item.getLabel());
      // Regular rows pick their extras here. Kind 0 hides the switch container. Kind 2 shows the
      // switch with the item's enabled state and hides the description. Kind 7 shows the chevron.
      // Other values keep the container's previous visibility.
      switch (item.getCurrentDay()) {
        case 0:
          itemHolder.radioContainer.setVisibility(View.GONE);
          break;
        case 2:
          itemHolder.radioContainer.setVisibility(View.VISIBLE);
          itemHolder.radioSwitch.setVisibility(View.VISIBLE);
          Log.v("RADIOBUGTONS", "position = " + position + ", isChecked = " + item.isEnabled());
          RelativeLayout layout = itemHolder.radioContainer;
          layout.removeView(itemHolder.radioSwitch);
          itemHolder.radioSwitch.setChecked(item.isEnabled());
          layout.addView(itemHolder.radioSwitch);
          itemHolder.descriptionText.setVisibility(View.GONE);
          break;
        case 7:
          itemHolder.chevronImage.setVisibility(View.VISIBLE);
          break;
        default:
          break;
      }
    }

    // Runs for every row kind after the branch above, so its choice of description visibility is
    // the one that stays.
    if (!item.getDescription().equals("")) {
      itemHolder.descriptionText.setVisibility(View.VISIBLE);
      itemHolder.descriptionText.setText(item.getDescription());
    }else
      itemHolder.descriptionText.setVisibility(View.GONE);

    // An icon resource of 0 means no icon and hides the image view.
    if (item.getIconRes() != 0) {
      itemHolder.icon.setVisibility(View.VISIBLE);
      itemHolder.icon.setImageResource(item.getIconRes());
    }else
      itemHolder.icon.setVisibility(View.GONE);

    return convertView;
  }

  @Override public boolean isEnabled(int position) {
    // Header rows (kind 5) return false, so the list treats them as not clickable.
    return !(items.get(position).getCurrentDay() == 5);
  }

  @Override public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
  }

  /**
   * Caches every child view looked up when a row is inflated, so binding a recycled row only needs
   * getTag.
   */
  class ItemHolder {
    private TextView headerText;
    private RelativeLayout itemLayout;
    private TextView titleText;
    private RelativeLayout radioContainer;
    private SwitchCompat radioSwitch;
    private TextView descriptionText;
    private ImageView icon;
    private TextView badgeText;
    private ImageView chevronImage;
    private RelativeLayout emptyLayout;

    private LinearLayout groupLayout;
    private ImageView arrowImage;
    private TextView nameText;
    private TextView valueText;
    private ImageView checkImage;
  }
}
