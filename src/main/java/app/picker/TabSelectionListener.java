package app.picker;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the context so tab colours and size can be restyled whenever the selection changes.
 */
public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {

    final Context context;

    TabSelectionListener(Context context) {
        this.context = context;
    }

    /**
     * Invoked when a tab is selected
     * @param tab The selected tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The two styling methods differ only in text colour, so reselecting needs no work.
        TabStyler.instance.styleSelectedTab(context, tab);
    }

    /**
     * Invoked when a tab is unselected
     * @param tab The unselected tab
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TabStyler.instance.styleUnselectedTab(context, tab);
    }

    /**
     * Invoked when a tab is reselected
     * @param tab The reselected tab
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // No action needed on reselection
    }
}
