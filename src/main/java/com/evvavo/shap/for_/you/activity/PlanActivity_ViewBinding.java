/*
 * Binds PlanActivity's recycler view, view stub and app bar by id, and fails through
 * findRequiredViewAsType if one is missing or has the wrong type. unbind nulls these fields and
 * the target reference, so a second unbind throws IllegalStateException.
 */
package com.evvavo.shap.for_.you.activity;

import butterknife.internal.Utils;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.evvavo.shap.for_.you.R;

public class PlanActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value marks the bindings as already cleared.
     */
    private PlanActivity target;

    public PlanActivity_ViewBinding(PlanActivity target, View source) {
        this.target = target;
        target.planRecyclerView = Utils.findRequiredViewAsType(source, R.id.plan_recycler_view, "field 'planRecyclerView'", RecyclerView.class);
        target.viewStub = Utils.findRequiredViewAsType(source, R.id.view_stub, "field 'viewStub'", ViewStub.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        PlanActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.planRecyclerView = null;
        target.viewStub = null;
        target.appBarLayout = null;
    }
}
