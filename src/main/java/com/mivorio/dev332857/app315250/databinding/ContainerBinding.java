/*
 * Holds nine binding variables for a layout whose only bound view is its LinearLayout root.
 * setVariable routes each numeric variable id to a field and returns false for any other id. Each
 * of the five observed local fields reported through onFieldChange sets its own bit in dirtyFlags
 * when its state is 0. executeBindings clears every bit without writing to any view, so the stored
 * values and bits affect only hasPendingBindings.
 */
package com.mivorio.dev332857.app315250.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.mivorio.dev332857.app315250.ItemViewModel;
import com.mivorio.dev332857.app315250.ListItem;

public final class ContainerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view besides the root is looked up by id.
     */
    private static final SparseIntArray sViewsWithIds = null;
    public final LinearLayout rootLayout;
    private ObservableBoolean enabledField;
    private ViewDataBinding childBinding;
    private String labelText;
    private ObservableInt titleField;
    private ListItem listener;
    private ItemViewModel item;
    private int colorValue;
    private int sizeValue;
    private ObservableInt subtitleField;
    /**
     * Bits 0x1 to 0x10 match local fields 0 to 4; invalidateAll uses 0x200.
     */
    private long dirtyFlags = -1L;

    public ContainerBinding(DataBindingComponent bindingComponent, View root) {
        // Five observed local fields, matching cases 0 to 4 in onFieldChange().
        super(bindingComponent, root, 5);
        // One slot, holding the root at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces any field bits with 0x200. The next pass clears everything, so which bit is
            // set has no further effect.
            this.dirtyFlags = 0x200L;
        }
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
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids are compared one by one; a value of the wrong type makes the cast throw
        // ClassCastException.
        if (30 == variableId) {
            this.item = (ItemViewModel) variable;
        } else if (29 == variableId) {
            this.enabledField = (ObservableBoolean) variable;
        } else if (21 == variableId) {
            this.childBinding = (ViewDataBinding) variable;
        } else if (28 == variableId) {
            this.titleField = (ObservableInt) variable;
        } else if (52 == variableId) {
            this.subtitleField = (ObservableInt) variable;
        } else if (54 == variableId) {
            this.labelText = (String) variable;
        } else if (51 == variableId) {
            // Assigning a null Integer to the int field throws NullPointerException; the same
            // holds for sizeValue below.
            this.colorValue = (Integer) variable;
        } else if (42 == variableId) {
            this.sizeValue = (Integer) variable;
        } else if (26 == variableId) {
            this.listener = (ListItem) variable;
        } else {
            // An unknown id leaves every field unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int state) {
        // Each of ids 0 to 4 goes to a handler that sets a distinct bit; other ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onEnabledChanged(state);
            case 1 :
                return onTitleChanged(state);
            case 2 :
                return onSubtitleChanged(state);
            case 3 :
                return onColorChanged(state);
            case 4 :
                return onSizeChanged(state);
        }
        return false;
    }
    private boolean onEnabledChanged(int state) {
        // Only state 0, a change of the whole observable, is tracked; any other property id
        // returns false and marks nothing.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitleChanged(int state) {
        // Same rule as onEnabledChanged, with bit 0x2 for local field 1.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onSubtitleChanged(int state) {
        // Bit 0x4 for local field 2.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onColorChanged(int state) {
        // Bit 0x8 for local field 3.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onSizeChanged(int state) {
        // Bit 0x10 for local field 4.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            // Only resets the flags; no view is updated from the stored variables.
            this.dirtyFlags = 0;
        }
    }
}
