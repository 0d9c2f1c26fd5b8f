/*
 * Lays out workouts as ViewPager pages. Each page is a vertical LinearLayout built on demand from
 * one inner list in pages, and each row shows a cover image, a name and a duration. Row taps go to
 * the listener given at construction when it is not null. setData replaces every page, and because
 * getItemPosition always returns POSITION_NONE, the pager rebuilds all pages instead of keeping
 * the old ones.
 */
package app.exercise.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import workout.WorkoutData2;

import com.zjlib.explore.view.CoverView;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPagerAdapter extends PagerAdapter {
    private Context context;
    private List<List<WorkoutData2>> pages = new ArrayList<>();
    private int coverRadius, itemSpacing;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(WorkoutData2 item);
    }

    public WorkoutPagerAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        // Dimensions come back in pixels as floats and are truncated to int.
        coverRadius = (int) context.getResources().getDimension(2131165304);
        itemSpacing = (int) context.getResources().getDimension(2131165334);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        final LinearLayout pageLayout = new LinearLayout(context);
        pageLayout.setOrientation(LinearLayout.VERTICAL);

        List<WorkoutData2> items = pages.get(position);
        for (int i = 0; i < items.size(); i++) {
            final WorkoutData2 item = items.get(i);
            View textItem = LayoutInflater.from(context).inflate(2131558728, null);
            CoverView iv = (CoverView) textItem.findViewById(2131362130);
            iv.setRadius(coverRadius);
            TextView tv = (TextView) textItem.findViewById(2131362871);
            TextView tv1 = (TextView) textItem.findViewById(2131363366);

            iv.setImage(item.getImage());
            // For the duration text below, 90 s becomes 1.5 and rounds to 2 minutes, 20 s rounds
            // to 0, and 0 or a negative value shows 0.
            tv.setText(item.getName());
            // time is in seconds, shown as rounded minutes
            tv1.setText(
                    context.getString(2131821409, (item.getDuration() > 0 ? Math.round(item.getDuration() / 60.0f) : 0) + ""));
            textItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first row lacks a top margin, so rows are separated by itemSpacing with no
            // gap above the first.
            if (i > 0) {
                params.topMargin = itemSpacing;
            }
            pageLayout.addView(textItem, params);
        }
        // The page view itself is returned as the key object. isViewFromObject therefore compares
        // by identity, and destroyItem can remove it directly.
        container.addView(pageLayout);
        return pageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setData(List<List<WorkoutData2>> data) {
        // A null or empty list is ignored, so the pages already shown stay in place.
        if (data == null || data.isEmpty()) {
            return;
        }
        pages.clear();
        pages.addAll(data);
        notifyDataSetChanged();
    }
}
