/*
 * Base holder for an item view: the constructor caches the view and its context, then calls
 * bindViews before setupViews, so subclasses look up views before configuring them.
 */
package app.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseViewHolder2 {
    protected final Context context;
    protected final View itemView;
    public BaseViewHolder2(View itemView) {
        this.itemView = itemView;
        this.context = itemView.getContext();
        // These run inside the super constructor, before any subclass field initializers or
        // constructor body.
        bindViews();
        setupViews();
    }


    protected abstract void bindViews();

    protected abstract void setupViews();

    public View getItemView() {
        return itemView;
    }

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreState(Bundle savedState) {
    }
    protected void onAttach() {}
}
