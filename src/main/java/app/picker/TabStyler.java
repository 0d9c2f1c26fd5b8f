package app.picker;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.evvavo.shap.for_.you.R;

/**
 * Manages tab styling
 */
public final class TabStyler {

    /**
     * Static, so it is shared by every tab this styler touches. A value of 0 keeps the size from
     * the tab layout.
     */
    private static float textSize;

    public static final TabStyler instance = new TabStyler();

    private TabStyler() {
    }

    /**
     * Set up tab styling and listeners
     * @param context The context
     * @param tabLayout The tab layout to set up
     * @param selectedIndex The index of the initially selected tab
     */
    public final void setupTabs(Context context, TabLayout tabLayout, int selectedIndex) {
        // Returns before any tab is styled or any listener is added. An index outside the tabs
        // leaves every tab unselected.
        if(context == null) return;

        // Set initial tab styles
        for(int i = 0, tabCount = tabLayout.getTabCount(); i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if(i == selectedIndex) {
                styleSelectedTab(context, tab);
            } else {
                styleUnselectedTab(context, tab);
            }

        }

        // Add tab listener
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(context));
    }

    /**
     * Style a selected tab
     * @param context The context
     * @param tab The tab to style
     */
    public final void styleSelectedTab(Context context, TabLayout.Tab tab) {
        if(tab != null) { 
            // The custom tab view is inflated only the first time; later calls restyle the same
            // view.
            if(tab.getCustomView() == null) {
                tab.setCustomView(R.layout.ab_test_tab_item);
            }

            View tabView = tab.getCustomView();

            TextView text = tabView.findViewById(android.R.id.text1);

            text.setTextColor(context.getResources().getColor(R.color.text_dark));

            if(textSize != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * Style an unselected tab
     * @param context The context
     * @param tab The tab to style
     */
    public final void styleUnselectedTab(Context context, TabLayout.Tab tab) {
        if(tab != null) {
            if(tab.getCustomView() == null) {
                tab.setCustomView(R.layout.ab_test_tab_item);
            }

            View tabView = tab.getCustomView();

            TextView text = tabView.findViewById(android.R.id.text1);

            if(textSize != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            text.setTextColor(context.getResources().getColor(R.color.text_light));
        }
    }

    public final void setTextSize(float size) {
        textSize = size;
    }
}
