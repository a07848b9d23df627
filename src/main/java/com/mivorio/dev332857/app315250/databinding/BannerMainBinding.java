/*
 * Binds a layout with a drawer root, a coordinator layout, eight id-mapped views and two view
 * stubs, and exposes each one as a final field. It has no binding variables or observed fields.
 * For that reason executeBindings only clears the dirty flag and passes the binding pass on to
 * whatever bindings the two stubs produced once inflated. The constructor maps the views once and
 * then calls invalidateAll, which schedules the first pass.
 */
package com.mivorio.dev332857.app315250.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.Space;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivorio.dev332857.app315250.R;

public final class BannerMainBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings fills. Slots 0 and 1 are the two
     * tagged layouts and have no id entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.background_image, 2);
        sViewsWithIds.put(R.id.app_bar, 3);
        sViewsWithIds.put(R.id.music_controls, 4);
        sViewsWithIds.put(R.id.bannerScrimStart, 5);
        sViewsWithIds.put(R.id.bannerScrim, 6);
        sViewsWithIds.put(R.id.bannerDivider, 7);
        sViewsWithIds.put(R.id.bannerAdStaticContainer, 8);
        sViewsWithIds.put(R.id.contentAdLayout, 9);
    }
    public final ViewStubProxy bannerStub;
    public final ImageView backgroundImage;
    public final FrameLayout bannerAdContainer;
    public final View bannerDivider;
    public final View bannerScrim;
    public final Space bannerScrimStart;
    public final LinearLayout contentAdLayout;
    public final DrawerLayout drawerLayout;
    public final CoordinatorLayout coordinatorLayout;
    public final ViewStubProxy musicControlsStub;
    /**
     * Starts at -1, then the constructor's invalidateAll sets it to 1. Only zero versus non-zero
     * matters in this class.
     */
    private long dirtyFlags = -1L;

    public BannerMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: 0 and 1 for the tagged layouts and 2 to 9 for the ids above.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.bannerStub = new ViewStubProxy((ViewStub) bindings[3]);
        // The proxy uses its containing binding's component when it binds the layout inflated from
        // the stub.
        this.bannerStub.mContainingBinding = this;
        this.backgroundImage = (ImageView) bindings[2];
        this.bannerAdContainer = (FrameLayout) bindings[8];
        this.bannerDivider = (View) bindings[7];
        this.bannerScrim = (View) bindings[6];
        this.bannerScrimStart = (Space) bindings[5];
        this.contentAdLayout = (LinearLayout) bindings[9];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Clears the layout tag that mapBindings used to find this view.
        this.drawerLayout.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        this.coordinatorLayout.setTag(null);
        this.musicControlsStub = new ViewStubProxy((ViewStub) bindings[4]);
        this.musicControlsStub.mContainingBinding = this;
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1L;
        }
        // Schedules the pass; executeBindings later resets the flag to 0.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }

        // A stub's binding stays null until the stub is inflated, so an uninflated stub is
        // skipped.
        if (this.bannerStub.mViewDataBinding != null) {
            executeBindingsOn(this.bannerStub.mViewDataBinding);
        }
        if (this.musicControlsStub.mViewDataBinding != null) {
            executeBindingsOn(this.musicControlsStub.mViewDataBinding);
        }
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int state) {
        // No fields are observed, so no change is ever accepted.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as set and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }
}
