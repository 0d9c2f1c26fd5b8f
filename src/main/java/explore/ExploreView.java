/*
 * Builds a full-screen RecyclerView for an activity and fills it with module rows supplied by an
 * ExploreDataProvider. The constructor creates and styles the list, attaches an adapter that
 * shares this view's modules list, registers a data listener and starts the load. Each load or
 * error result goes through refreshModules, which destroys the old modules, swaps in the new ones
 * and notifies the adapter. The adapter puts a spacer row above and below the modules, sized from
 * the current style. It uses each module's index as its view type, so the module creates and binds
 * its own rows.
 */
package explore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zjlib.explore.module.ExploreModuleBase;
import com.zjlib.explore.ui.DisSearchActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import exploreui.ExploreRecyclerView;
import explorestyle.ExploreStyle;
import explorestyle.StyleManager;
import explorecore.Analytics;
import explorecore.DimenUtils;
import explorecore.ExploreDataProvider;

public class ExploreView {
    /**
     * A soft reference, so the activity can be cleared; callers re-read it and skip work when it
     * is gone.
     */
    private SoftReference<Activity> activityRef;
    private ExploreRecyclerView recyclerView;
    private ModuleAdapter adapter;
    /**
     * The same list object is handed to ModuleAdapter, so it must be changed in place, never
     * reassigned.
     */
    private List<ExploreModuleBase> modules = new ArrayList<>();
    private ExploreStyle style;
    private ExploreDataProvider provider;
    /**
     * Set on the first successful load; after that, an empty or null result no longer replaces the
     * shown modules.
     */
    private boolean hasData = false;
    private ReadyCallback readyCallback;

    protected ExploreView(ExploreDataProvider provider) {
        this.provider = provider;
        activityRef = new SoftReference<>(provider.getInfo().getActivity());

        // With no activity the constructor stops here, leaving recyclerView and adapter null and
        // starting no load.
        if (activityRef.get() == null) {
            return;
        }

        recyclerView = new ExploreRecyclerView(activityRef.get());
        recyclerView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(
                new LinearLayoutManager(activityRef.get()));
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    // Only the first downward scroll after a drag starts logs an open event; the
                    // flag then waits for the next drag. Example: one drag that fires five
                    // onScrolled calls with dy > 0 logs once.
                    boolean dragged = false;

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            dragged = true;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && dragged) {
                            dragged = false;
                            if (activityRef != null && activityRef.get() != null) {
                                Analytics.logOpen(activityRef.get());
                            }
                        }
                    }
                }
        );
        // The style is read before the adapter exists, so the header and footer heights have a
        // style to use when their views are created.
        applyStyle();
        adapter = new ModuleAdapter(modules);
        recyclerView.setAdapter(adapter);

        if (provider == null) {
            return;
        }

        // The listener is registered before load is called, since results arrive only through it.
        provider.setListener(new ExploreDataProvider.DataListener() {
            @Override
            public void onLoaded(List<ExploreModuleBase> moduleBases) {
                hasData = true;
                refreshModules(moduleBases);
            }

            @Override
            public void onError(int errorCode, List<ExploreModuleBase> moduleBases) {
                // On error the style is read again and whatever modules came with the error are
                // still shown; then the error code is logged with their count.
                applyStyle();
                refreshModules(moduleBases);
                Analytics.logLoadError(errorCode, moduleBases.size());
            }
        });
        provider.load();

    }

    private void refreshModules(List<ExploreModuleBase> moduleBases) {
        // After a successful load, an empty result keeps the current modules; before one, any
        // result replaces them and the views are not cleared first.
        if (hasData) {
            if (moduleBases == null || moduleBases.size() <= 0) {
                return;
            }
            recyclerView.removeAllViews();
        }

        //release modules
        for (ExploreModuleBase module : modules) {
            // Old modules are told to release before the list is swapped, since the adapter will
            // no longer bind them.
            if (module != null) {
                module.onDistory();
            }
        }

        modules.clear();
        modules.addAll(moduleBases);
        if (adapter == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        // Header and footer heights are applied again from the current style, then the whole list
        // is rebound.
        adapter.applyHeaderHeight(activityRef.get());
        adapter.applyFooterHeight(activityRef.get());
        adapter.notifyDataSetChanged();
        if (readyCallback != null) {
            // Posted, so the callback runs later on the UI thread, after notifyDataSetChanged has
            // returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    readyCallback.onReady();
                }
            });
        }
    }

    private void applyStyle() {
        if (activityRef == null || recyclerView == null) {
            return;
        }
        style = StyleManager.getStyle();
        recyclerView.setBackgroundColor(style.backgroundColor);
    }

    class ModuleAdapter extends RecyclerView.Adapter<SpacerHolder> {
        private List<ExploreModuleBase> modules;
        /**
         * Records which module created each holder, so a recycle can be reported to it; weak keys
         * let dropped holders leave the map.
         */
        private final Map<SpacerHolder, ExploreModuleBase> holderModules = new WeakHashMap<>();
        private View footerView;
        private View headerView;

        public ModuleAdapter(List<ExploreModuleBase> modules) {
            this.modules = modules;
        }


        /**
         * Does nothing until the footer view exists. It converts style.footerHeight from dp to
         * pixels, then either creates MATCH_PARENT params with that height or changes the height
         * of the existing params.
         */
        public void applyFooterHeight(Context context) {
            if (footerView == null || style == null || context == null) {
                return;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) footerView.getLayoutParams();
            int height = DimenUtils.dpToPx(context, style.footerHeight);
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                footerView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = height;
            }
        }

        public void applyHeaderHeight(Context context) {
            if (headerView == null || style == null || context == null) {
                return;
            }
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headerView.getLayoutParams();
            int height = DimenUtils.dpToPx(context, style.headerHeight);
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                headerView.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = height;
            }
        }

        @Override
        public void onBindViewHolder(SpacerHolder holder, int position) {
            int itemType = getItemViewType(position);
            if (itemType >= 0) {
                modules.get(itemType).onBindViewHolder(holder);
            }
        }

        @Override
        public SpacerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The spacer views are sized as soon as they are created, because applyHeaderHeight
            // and applyFooterHeight do nothing while their view is null.
            if (viewType == -1) {
                headerView = new View(parent.getContext());
                applyHeaderHeight(parent.getContext());
                return new SpacerHolder(headerView);
            } else if (viewType == -2) {
                footerView = new View(parent.getContext());
                applyFooterHeight(parent.getContext());
                return new SpacerHolder(footerView);
            } else {
                SpacerHolder holder = modules.get(viewType).getViewHolder(parent);
                holderModules.put(holder, modules.get(viewType));
                return holder;
            }
        }

        @Override
        public void onViewRecycled(SpacerHolder holder) {
            super.onViewRecycled(holder);
            int itemType = holder.getItemViewType();
            ExploreModuleBase module = holderModules.get(holder);
            // A module removed by refreshModules has already been destroyed, so only modules still
            // in the list are told of the recycle.
            if (itemType >= 0 && module != null && modules.contains(module)) {
                module.onRecycledView();
            }
        }

        @Override
        public int getItemCount() {
            // The module count plus the header and footer spacers; with no modules the list still
            // has two rows.
            return modules.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return -1;
            } else if (position == modules.size() + 1) {
                return -2;
            }
            return position - 1;
        }
    }

    public static class SpacerHolder extends RecyclerView.ViewHolder {

        public SpacerHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null when the activity was gone at construction.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Does nothing if the activity is gone or the provider has no info. Otherwise it starts the
     * search screen with an empty string, true, two empty maps and the given class.
     */
    public void openSearch(Class searchClass) {
        Activity activity = activityRef.get();
        if (activity == null || provider == null || provider.getInfo() == null) {
            return;
        }
        DisSearchActivity.start(activity, "",
                true, new java.util.HashMap<>(),
                new java.util.HashMap<>(), searchClass);
    }

    public interface ReadyCallback {
        void onReady();
    }
}
