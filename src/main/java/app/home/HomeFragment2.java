/*
 * Hosts a bottom-navigation screen that swaps four child fragments in one container, keyed by the
 * integer tab code held in currentTab. The tab code comes from the arguments or the saved state in
 * onCreate. onViewCreated then wires the banner ad, the purchase observer and the navigation
 * listener before showing the matching child. A tap on the navigation bar runs selectTab, which
 * shows an interstitial, swaps children, posts a ReminderChangedEvent and logs analytics. Back
 * presses and setTab instead change currentTab and call updateNavIcons, whose setSelectedItemId
 * reaches the same listener once it is attached.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ids.ViewIds;

import analytics.Analytics;
import analytics.Analytics2;

import app.ads.BannerAdController;
import app.ads.InterstitialAdHelper;

import core.BaseFragment;

import app.event.ReminderChangedEvent;

import app.state.AppStateChecker;

import logging.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HomeFragment2 extends BaseFragment {
    /**
     * Slots follow the index fields: trainingIndex (left at 0), exploreIndex 1, reportIndex 2,
     * settingIndex 3. showTabFragment fills a slot the first time its child is shown, and hides
     * every non-null slot before showing the next one.
     */
    private final Fragment[] fragments = new Fragment[4];
    // Tab codes: 9 training, 6 explore, 2 report, 3 setting
    private int currentTab;
    /**
     * Created in onCreate from the host activity. It loads the banner in setupViews and is reset
     * in onDestroyView and whenever the purchase observer reports true.
     */
    private BannerAdController paymentHelper;
    private final int exploreIndex = 1;
    private final int reportIndex = 2;
    private final int settingIndex = 3;
    /**
     * Never assigned, so it stays 0 and the training child is recorded in slot 0.
     */
    private int trainingIndex;
    /**
     * These tags let showTabFragment find an existing child through findFragmentByTag, so a child
     * added once is shown again instead of being added a second time.
     */
    private final String trainingTag = "TrainingFragment";
    private final String exploreTag = "FragmentExplore";
    private final String reportTag = "FragmentReport";
    private final String settingTag = "FragmentSetting";
    /**
     * Holds views found through getView(), keyed by id. U0 empties it, so the next lookup goes through
     * getView() again.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    /**
     * Called from onDestroyView so that views of a destroyed hierarchy are not handed out after
     * the view is recreated.
     */
    public void _$_clearFindViewByIdCache() {
        viewCache.clear();
    }

    /**
     * Returns null when getView() is null or the id is not found. Misses are not cached, so a later
     * call tries again.
     */
    public View _$_findCachedViewById(int i) {
        Map<Integer, View> map = viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View rootView = getView();
            if (rootView == null || (view = rootView.findViewById(i)) == null) {
                return null;
            }
            map.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // From any tab other than 9, back returns to the training tab and consumes the press; on
        // tab 9 the press goes to the base class. updateNavIcons selects the home item, and
        // because the listener is attached by then, setSelectedItemId runs it, which calls
        // selectTab(9) to swap the child fragment.
        if (this.currentTab != 9) {
            this.currentTab = 9;
            updateNavIcons();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only the child for the current tab gets the result. The training tab (9) forwards
        // nothing, and the null check skips a tab whose child was never added.
        Fragment reportFragment = getChildFragmentManager().findFragmentByTag(this.reportTag);
        if (this.currentTab == 2 && reportFragment != null) {
            reportFragment.onActivityResult(i, i2, intent);
        }
        Fragment settingFragment = getChildFragmentManager().findFragmentByTag(this.settingTag);
        if (this.currentTab == 3 && settingFragment != null) {
            settingFragment.onActivityResult(i, i2, intent);
        }
        Fragment exploreFragment = getChildFragmentManager().findFragmentByTag(this.exploreTag);
        if (this.currentTab == 6 && exploreFragment != null) {
            exploreFragment.onActivityResult(i, i2, intent);
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        // Throws if the fragment is not attached to an activity, which the banner controller is
        // built from.
        Intrinsics.checkNotNull(activity);
        this.paymentHelper = new BannerAdController(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // DefaultTab defaults to 9 when the key is absent. With no arguments at all,
            // currentTab stays 0, which showTabFragment treats as the training tab.
            this.currentTab = arguments.getInt("DefaultTab", 9);
            // Analytics are logged only for the tab from the arguments, not for a tab restored
            // from saved state.
            updateTabActions();
        }
        // Saved state is read after the arguments, so it wins: arguments 2 and saved 3 leave
        // currentTab at 3, after the report tab was already logged.
        if (bundle != null) {
            this.currentTab = bundle.getInt("DefaultTab", 9);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Passes false so that the fragment framework, not the inflater, attaches the returned
        // view to the container.
        return layoutInflater.inflate(2131558601, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is reset before the cache is cleared; the next onViewCreated loads a new
        // banner into the new container.
        BannerAdController bannerAdController = this.paymentHelper;
        if (bannerAdController != null) {
            bannerAdController.reset();
        }
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "outState");
        super.onSaveInstanceState(bundle);
        // Written under the same key that onCreate reads, so a recreated fragment returns to the
        // tab it last showed.
        bundle.putInt("DefaultTab", this.currentTab);
    }

    /**
     * updateNavIcons runs before setupBottomNav attaches the listener, so its selection switches
     * no fragment; onViewCreated calls showTabFragment for that.
     */
    public final void setupViews() {
        BannerAdController bannerAdController = this.paymentHelper;
        if (bannerAdController != null) {
            // The cast assumes the ad container in the inflated layout is a LinearLayout; if the
            // view is missing, loadInto receives null.
            bannerAdController.loadInto((LinearLayout) _$_findCachedViewById(ViewIds.adContainer));
        }
        // The observer is registered with this fragment as owner, and each true value removes the
        // banner.
        AppStateChecker.INSTANCE.getPurchased().observe(this, bool -> setupViews$lambda$1(this, bool));
        updateNavIcons();
        setupBottomNav();
    }

    private static final void setupViews$lambda$1(HomeFragment2 homeFragment2, Boolean bool) {
        Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
        Logger.tag("IabEvent").log("HomeFragment observe pay " + bool);
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        // A null value throws in the check above, and false leaves the banner as it is. For true,
        // visibility 8 is View.GONE, so the container stops taking layout space.
        if (bool.booleanValue()) {
            BannerAdController bannerAdController = homeFragment2.paymentHelper;
            if (bannerAdController != null) {
                bannerAdController.reset();
            }
            ((LinearLayout) homeFragment2._$_findCachedViewById(ViewIds.adContainer)).setVisibility(8);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Order matters: the views and listener are set up first, and then the child for
        // currentTab is added or shown in the container.
        setupViews();
        showTabFragment();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The tab code goes into the arguments under DefaultTab so onCreate picks it up, and the
         * framework keeps it across recreation.
         */
        public final HomeFragment2 newInstance(int defaultTab) {
            HomeFragment2 homeFragment2 = new HomeFragment2();
            Bundle bundle = new Bundle();
            bundle.putInt("DefaultTab", defaultTab);
            homeFragment2.setArguments(bundle);
            return homeFragment2;
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final void updateTabActions() {
        // Logs one analytics event for each of the codes 2, 3, 6 and 9, and nothing for any other
        // code. Runs after every tab switch and once in onCreate.
        int tab = this.currentTab;
        if (tab != 2) {
            if (tab != 3) {
                if (tab != 6) {
                    if (tab == 9) {
                        Analytics.logHomeTabShow(getContext());
                    }
                } else {
                    Analytics2.logEvent(getContext(), "explore_show", "");
                }
            } else {
                Analytics.logSettingTabShow(getContext());
            }
        } else {
            Analytics.logReportTabShow(getContext());
        }
    }

    private final void setupBottomNav() {
        // The four items are looked up once here and captured by the listener, so each tap sets
        // icons on these same items without searching the menu again.
        int i = ViewIds.bottomNavigation;
        MenuItem homeItem = ((BottomNavigationView) _$_findCachedViewById(i)).getMenu().findItem(2131363302);
        MenuItem exploreItem = ((BottomNavigationView) _$_findCachedViewById(i)).getMenu().findItem(2131363301);
        MenuItem reportItem = ((BottomNavigationView) _$_findCachedViewById(i)).getMenu().findItem(2131363303);
        MenuItem settingItem = ((BottomNavigationView) _$_findCachedViewById(i)).getMenu().findItem(2131363304);
        ((BottomNavigationView) _$_findCachedViewById(i)).setOnNavigationItemSelectedListener(
                item -> onCreateView$lambda$5$lambda$4(this, homeItem, exploreItem, reportItem, settingItem, item));
    }

    /**
     * Each known item id switches the tab first and then sets all four icons; only the tapped item
     * gets a drawable different from its usual one. An unknown id changes nothing. Returning true
     * in every case lets the view mark the tapped item as selected.
     */
    private static final boolean onCreateView$lambda$5$lambda$4(HomeFragment2 homeFragment2, MenuItem homeItem, MenuItem exploreItem, MenuItem reportItem, MenuItem settingItem, MenuItem item) {
        Resources resources;
        Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
        Intrinsics.checkNotNullParameter(item, "item");
        // Shared across the cases and written only for the settings icon, so it stays null when
        // getActivity() or its resources are null.
        Drawable drawable = null;
        switch (item.getItemId()) {
            case 2131363301:
                homeFragment2.selectTab(6);
                Activity activity1 = homeFragment2.getActivity();
                homeItem.setIcon((activity1 == null || (resources = activity1.getResources()) == null) ? null : resources.getDrawable(2131231490));
                Activity activity2 = homeFragment2.getActivity();
                exploreItem.setIcon((activity2 == null || (resources = activity2.getResources()) == null) ? null : resources.getDrawable(2131231433));
                Activity activity3 = homeFragment2.getActivity();
                reportItem.setIcon((activity3 == null || (resources = activity3.getResources()) == null) ? null : resources.getDrawable(2131231472));
                Activity activity4 = homeFragment2.getActivity();
                if (!(activity4 == null || (resources = activity4.getResources()) == null)) {
                    drawable = resources.getDrawable(2131231459);
                }
                settingItem.setIcon(drawable);
                break;
            case 2131363302:
                homeFragment2.selectTab(9);
                Activity activity5 = homeFragment2.getActivity();
                homeItem.setIcon((activity5 == null || (resources = activity5.getResources()) == null) ? null : resources.getDrawable(2131231491));
                Activity activity6 = homeFragment2.getActivity();
                exploreItem.setIcon((activity6 == null || (resources = activity6.getResources()) == null) ? null : resources.getDrawable(2131231432));
                Activity activity7 = homeFragment2.getActivity();
                reportItem.setIcon((activity7 == null || (resources = activity7.getResources()) == null) ? null : resources.getDrawable(2131231472));
                Activity activity8 = homeFragment2.getActivity();
                if (!(activity8 == null || (resources = activity8.getResources()) == null)) {
                    drawable = resources.getDrawable(2131231459);
                }
                settingItem.setIcon(drawable);
                break;
            case 2131363303:
                homeFragment2.selectTab(2);
                Activity activity9 = homeFragment2.getActivity();
                homeItem.setIcon((activity9 == null || (resources = activity9.getResources()) == null) ? null : resources.getDrawable(2131231490));
                Activity activity10 = homeFragment2.getActivity();
                exploreItem.setIcon((activity10 == null || (resources = activity10.getResources()) == null) ? null : resources.getDrawable(2131231432));
                Activity activity11 = homeFragment2.getActivity();
                reportItem.setIcon((activity11 == null || (resources = activity11.getResources()) == null) ? null : resources.getDrawable(2131231473));
                Activity activity12 = homeFragment2.getActivity();
                if (!(activity12 == null || (resources = activity12.getResources()) == null)) {
                    drawable = resources.getDrawable(2131231459);
                }
                settingItem.setIcon(drawable);
                break;
            case 2131363304:
                homeFragment2.selectTab(3);
                Activity activity13 = homeFragment2.getActivity();
                homeItem.setIcon((activity13 == null || (resources = activity13.getResources()) == null) ? null : resources.getDrawable(2131231490));
                Activity activity14 = homeFragment2.getActivity();
                exploreItem.setIcon((activity14 == null || (resources = activity14.getResources()) == null) ? null : resources.getDrawable(2131231432));
                Activity activity15 = homeFragment2.getActivity();
                reportItem.setIcon((activity15 == null || (resources = activity15.getResources()) == null) ? null : resources.getDrawable(2131231472));
                Activity activity16 = homeFragment2.getActivity();
                if (!(activity16 == null || (resources = activity16.getResources()) == null)) {
                    drawable = resources.getDrawable(2131231460);
                }
                settingItem.setIcon(drawable);
                break;
        }
        return true;
    }

    private final void selectTab(int i) {
        // Set before onTabChanged because every step there reads currentTab.
        this.currentTab = i;
        onTabChanged();
    }

    private final void onTabChanged() {
        // The steps run in this order: an interstitial attempt for the tap, the child swap, a
        // ReminderChangedEvent carrying the new tab code on the default EventBus, then analytics.
        InterstitialAdHelper.showInterstitial(getActivity(), "main_click_tab", null, null);
        showTabFragment();
        EventBus.getDefault().post(new ReminderChangedEvent(this.currentTab));
        updateTabActions();
    }

    private final void showTabFragment() {
        // Builds one transaction that hides every recorded child and then adds or shows the child
        // for currentTab, so the previous child is hidden in the same commit.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "childFragmentManager.beginTransaction()");
        int i = 0;
        Fragment[] fragmentArr = this.fragments;
        int length = fragmentArr.length;
        while (i < length) {
            Fragment fragment = fragmentArr[i];
            i++;
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // Looked up for every tab but used only in the training branch.
        Fragment trainingFragment = getChildFragmentManager().findFragmentByTag(this.trainingTag);
        int tab = this.currentTab;
        if (tab == 2) {
            Fragment reportFragment = getChildFragmentManager().findFragmentByTag(this.reportTag);
            // A null lookup means no child was added under this tag, so one is created and added
            // to the container. Otherwise the existing child is shown again with its state kept.
            if (reportFragment == null) {
                reportFragment = new WeightCalendarFragment();
                transaction.add(2131363300, reportFragment, this.reportTag);
            } else {
                transaction.show(reportFragment);
            }
            // Recording the child lets the next call hide it.
            this.fragments[this.reportIndex] = reportFragment;
        } else if (tab == 3) {
            Fragment settingFragment = getChildFragmentManager().findFragmentByTag(this.settingTag);
            if (settingFragment == null) {
                settingFragment = new SettingFragment();
                transaction.add(2131363300, settingFragment, this.settingTag);
            } else {
                transaction.show(settingFragment);
            }
            this.fragments[this.settingIndex] = settingFragment;
        } else if (tab != 6) {
            if (trainingFragment == null) {
                trainingFragment = new RecentWorkoutFragment();
                transaction.add(2131363300, trainingFragment, this.trainingTag);
            } else {
                transaction.show(trainingFragment);
            }
            this.fragments[this.trainingIndex] = trainingFragment;
        } else {
            Fragment exploreFragment = getChildFragmentManager().findFragmentByTag(this.exploreTag);
            if (exploreFragment == null) {
                exploreFragment = new VideoCourseFragment();
                transaction.add(2131363300, exploreFragment, this.exploreTag);
            } else {
                transaction.show(exploreFragment);
            }
            this.fragments[this.exploreIndex] = exploreFragment;
        }
        // commitAllowingStateLoss does not throw when called after the state is saved; such a
        // change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Does nothing unless isAdded() is true and the navigation view is present. Icon tint is cleared so
     * each drawable shows its own colors.
     */
    private final void updateNavIcons() {
        Resources resources;
        // The guard stops the method while the fragment is not added, when getActivity() and the
        // view lookup could return null.
        if (isAdded()) {
            int navId = ViewIds.bottomNavigation;
            if (((BottomNavigationView) _$_findCachedViewById(navId)) != null) {
                ((BottomNavigationView) _$_findCachedViewById(navId)).setItemIconTintList(null);
                // The default selection is the home item. It is kept for tab 9 and for any code
                // not handled below; only codes 2, 3 and 6 change it.
                int selectedId = 2131363302;
                MenuItem homeItem = ((BottomNavigationView) _$_findCachedViewById(navId)).getMenu().findItem(2131363302);
                MenuItem exploreItem = ((BottomNavigationView) _$_findCachedViewById(navId)).getMenu().findItem(2131363301);
                MenuItem reportItem = ((BottomNavigationView) _$_findCachedViewById(navId)).getMenu().findItem(2131363303);
                MenuItem settingItem = ((BottomNavigationView) _$_findCachedViewById(navId)).getMenu().findItem(2131363304);
                // Each branch gives the current tab's item the drawable it gets when tapped, and
                // the other items their usual ones, matching the listener in setupBottomNav.
                int tab = this.currentTab;
                if (tab != 2) {
                    if (tab != 3) {
                        if (tab != 6) {
                            if (tab == 9) {
                                Activity activity1 = getActivity();
                                homeItem.setIcon((activity1 == null || (resources = activity1.getResources()) == null) ? null : resources.getDrawable(2131231491));
                                Activity activity2 = getActivity();
                                reportItem.setIcon((activity2 == null || (resources = activity2.getResources()) == null) ? null : resources.getDrawable(2131231472));
                                Activity activity3 = getActivity();
                                exploreItem.setIcon((activity3 == null || (resources = activity3.getResources()) == null) ? null : resources.getDrawable(2131231432));
                                Activity activity4 = getActivity();
                                settingItem.setIcon((activity4 == null || (resources = activity4.getResources()) == null) ? null : resources.getDrawable(2131231459));
                            }
                        } else {
                            Activity activity5 = getActivity();
                            homeItem.setIcon((activity5 == null || (resources = activity5.getResources()) == null) ? null : resources.getDrawable(2131231490));
                            Activity activity6 = getActivity();
                            reportItem.setIcon((activity6 == null || (resources = activity6.getResources()) == null) ? null : resources.getDrawable(2131231472));
                            Activity activity7 = getActivity();
                            exploreItem.setIcon((activity7 == null || (resources = activity7.getResources()) == null) ? null : resources.getDrawable(2131231433));
                            Activity activity8 = getActivity();
                            settingItem.setIcon((activity8 == null || (resources = activity8.getResources()) == null) ? null : resources.getDrawable(2131231459));
                            selectedId = 2131363301;
                        }
                    } else {
                        Activity activity9 = getActivity();
                        homeItem.setIcon((activity9 == null || (resources = activity9.getResources()) == null) ? null : resources.getDrawable(2131231490));
                        Activity activity10 = getActivity();
                        reportItem.setIcon((activity10 == null || (resources = activity10.getResources()) == null) ? null : resources.getDrawable(2131231472));
                        Activity activity11 = getActivity();
                        exploreItem.setIcon((activity11 == null || (resources = activity11.getResources()) == null) ? null : resources.getDrawable(2131231432));
                        Activity activity12 = getActivity();
                        settingItem.setIcon((activity12 == null || (resources = activity12.getResources()) == null) ? null : resources.getDrawable(2131231460));
                        selectedId = 2131363304;
                    }
                } else {
                    Activity activity13 = getActivity();
                    homeItem.setIcon((activity13 == null || (resources = activity13.getResources()) == null) ? null : resources.getDrawable(2131231490));
                    Activity activity14 = getActivity();
                    reportItem.setIcon((activity14 == null || (resources = activity14.getResources()) == null) ? null : resources.getDrawable(2131231473));
                    Activity activity15 = getActivity();
                    exploreItem.setIcon((activity15 == null || (resources = activity15.getResources()) == null) ? null : resources.getDrawable(2131231432));
                    Activity activity16 = getActivity();
                    settingItem.setIcon((activity16 == null || (resources = activity16.getResources()) == null) ? null : resources.getDrawable(2131231459));
                    selectedId = 2131363303;
                }
                BottomNavigationView bottomNavigationView = (BottomNavigationView) _$_findCachedViewById(navId);
                if (bottomNavigationView != null) {
                    // Once setupBottomNav has attached the listener, this call runs it like a tap,
                    // which also switches the child fragment, posts the event and logs analytics.
                    bottomNavigationView.setSelectedItemId(selectedId);
                }
            }
        }
    }

    /**
     * Ignored entirely, currentTab included, while isAdded() is false.
     */
    public final void setTab(int i) {
        // The change then flows through updateNavIcons and, when the listener is attached, on to
        // selectTab.
        if (isAdded()) {
            this.currentTab = i;
            updateNavIcons();
        }
    }
}
