/*
 * Wires the unlock tip card. Showing it logs a show event. Either the start button or the
 * remove-ads button logs its own click, records the guide as shown and notifies the
 * UnlockListener. Taps on the tip layout itself are handled with no effect.
 */
package app.home.ui;

import android.view.View;

import app.ids.ViewIds;

import app.prefs.UserPrefs;

import analytics.EventLogger;

public final class UnlockTipViewHolder extends BaseViewHolder2 {
    private UnlockListener listener;

    public UnlockTipViewHolder(View view, UnlockListener listener) {
        super(view);
        // Assigned after super() has already run setupViews; the click lambdas read
        // holder.listener at tap time, so they still see this value.
        this.listener = listener;
    }

    private final static void onRootClick(View root){

    }

    private final static void onStartUnlockClick(View root, UnlockTipViewHolder holder, View v){
        EventLogger.logEvent(root.getContext(), "dis_unlocktip", "click_start");
        // Saved before the listener check, so the tip counts as shown even when no listener is
        // set.
        UserPrefs.saveGuideShown(root.getContext(), true);
        UnlockListener unlockListener = holder.listener;
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
    }

    private final static void onRemoveAdsClick(View root, UnlockTipViewHolder holder, View v){
        EventLogger.logEvent(root.getContext(), "dis_unlocktip", "click_removeads");
        UserPrefs.saveGuideShown(root.getContext(), true);
        UnlockListener unlockListener = holder.listener;
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setupViews() {
        final View root = itemView;
        // The empty handler makes the tip layout consume its own taps so they go no further.
        root.findViewById(ViewIds.tipLayout).setOnClickListener(view -> onRootClick(view));
        root.findViewById(ViewIds.startButton).setOnClickListener(view -> onStartUnlockClick(root, this, view));
        root.findViewById(ViewIds.removeAdsButton).setOnClickListener(view -> onRemoveAdsClick(root, this, view));
        EventLogger.logEvent(context, "dis_unlocktip", "show");

    }
}
