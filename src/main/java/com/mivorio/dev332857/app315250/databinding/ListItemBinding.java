/*
 * Binds one list row from an ItemViewModel, which is observed as local field 0, plus a ListItem
 * that is handed back on clicks. The row has an icon, a title and a clickable root. setVariable
 * and onFieldChange set bits in dirtyFlags. executeBindings then copies and clears those bits
 * under the lock, and it recomputes and applies only the updates whose mask overlaps them. Clicks
 * and long clicks on the root return through the two generated callback listeners to the methods
 * at the end, which forward them to listeners on the view model.
 */
package com.mivorio.dev332857.app315250.databinding;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivorio.dev332857.app315250.R;
import com.mivorio.dev332857.app315250.ItemColor;
import com.mivorio.dev332857.app315250.ImageViewHelper;
import com.mivorio.dev332857.app315250.ColorUtils;
import com.mivorio.dev332857.app315250.ItemViewModel;
import com.mivorio.dev332857.app315250.ListItem;
import com.mivorio.dev332857.app315250.ResourceUtils;

public class ListItemBinding extends ViewDataBinding
    implements android.databinding.generated.callback.OnClickListener.Listener,
        android.databinding.generated.callback.OnLongClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the scrim has an id entry; the root, icon and title are found by layout tags at
        // slots 0 to 2.
        sViewsWithIds.put(R.id.itemScrim, 3);
    }
    public final ImageView itemIcon;
    public final ConstraintLayout itemRoot;
    public final View itemScrim;
    public final TextView itemTitle;
    private ItemViewModel item;
    private ListItem clickItem;
    /**
     * Created once in the constructor and attached to the root only when bit 0x80 is set.
     */
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;
    /**
     * Bit 0x1 means the item was replaced or changed as a whole, and 0x2 means local field 1
     * changed. Bit 0x8 means clickItem was set. Bits 0x10, 0x20 and 0x40 mean item properties 44,
     * 3 and 50 changed. Bit 0x80 means full invalidation.
     */
    private long dirtyFlags = -1L;
    private int colorValue;
    private ListItemBinding parentBinding;

    public ListItemBinding(DataBindingComponent bindingComponent, View root) {
        // Two observed local fields: the view model at 0 and one more at 1.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.itemIcon = (ImageView) bindings[1];
        this.itemIcon.setTag(null);
        this.itemRoot = (ConstraintLayout) bindings[0];
        this.itemRoot.setTag(null);
        this.itemScrim = (View) bindings[3];
        this.itemTitle = (TextView) bindings[2];
        this.itemTitle.setTag(null);
        setRootTag(root);
        // The listeners are built before invalidateAll, so the first pass can attach them.
        this.longClickListener = new android.databinding.generated.callback.OnLongClickListener(this);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x80 is the only bit that attaches the click listeners. It is also part of every
            // mask in executeBindings, so the first pass sets the icon style, the drawable and the
            // title as well.
            this.dirtyFlags = 0x80L;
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
        if (30 == variableId) {
            ItemViewModel viewModel = (ItemViewModel) variable;
            // Observe the view model as local field 0, replacing an earlier registration
            ViewDataBinding.CreateWeakListener listenerCreator = ViewDataBinding.CREATE_PROPERTY_LISTENER;
            // With a null model the current registration is dropped, not replaced.
            if (viewModel == null) {
                super.unregisterFrom();
            } else {
                ViewDataBinding.WeakListener listener = mLocalFieldObservers[0];
                if (listener == null) {
                    super.registerTo(viewModel, listenerCreator);
                } else if (listener.mTarget != viewModel) {
                    super.unregisterFrom();
                    super.registerTo(viewModel, listenerCreator);
                }
            }
            this.item = viewModel;
            synchronized(this) {
                // Bit 0x1 is in every mask, so a new model recomputes the icon style, the drawable
                // and the title.
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(30);
            super.requestRebind();
        } else if (21 == variableId) {
            this.parentBinding = (ListItemBinding) variable;
        } else if (42 == variableId) {
            this.colorValue = (Integer) variable;
        } else if (26 == variableId) {
            this.clickItem = (ListItem) variable;
            synchronized(this) {
                // No mask in executeBindings tests 0x8, so the new value is read only when a click
                // arrives.
                dirtyFlags |= 0x8L;
            }
            notifyPropertyChanged(26);
            super.requestRebind();
        } else {
            // An unknown id changes nothing.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, int state) {
        switch (localFieldId) {
            case 0 :
                return onItemChanged(state);
            case 1 :
                return onClickFieldChanged(state);
        }
        return false;
    }
    private boolean onItemChanged(int state) {
        // State 0 sets 0x1, which redoes all three updates. State 44 sets 0x10 for the icon style,
        // state 3 sets 0x20 for the drawable, and state 50 sets 0x40 for the title.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (state == 44) {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
        }
        else if (state == 3) {
                synchronized(this) {
                        dirtyFlags |= 0x20L;
                }
                return true;
        }
        else if (state == 50) {
                synchronized(this) {
                        dirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    private boolean onClickFieldChanged(int state) {
        // Bit 0x2 is not in any mask tested by executeBindings, so this change only makes
        // hasPendingBindings true.
        if (state == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected final void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means changes that arrive during the pass set fresh
        // bits for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works on one model.
        ItemViewModel item = this.item;
        CharSequence itemTitleText;
        ItemColor itemColor;
        ItemViewModel.IconStyle.Builder iconStyle;
        // 0xf1 is the union of the three masks below; if it misses, all three values stay null.
        if ((dirtyFlags & 0xf1L) != 0) {
            // Example: flags of 0x20 pass this test but fail 0xc1 and 0x91, so only the drawable
            // is recomputed and applied.
            if ((dirtyFlags & 0xa1L) != 0 && item != null && item.palette != null) {
                // A null item or palette leaves the color null, and the drawable is then cleared
                // below.
                itemColor = item.palette.colorAt(1);
            } else {
                itemColor = null;
            }
            if ((dirtyFlags & 0xc1L) != 0 && item != null) {
                itemTitleText = item.getTitle();
            } else {
                itemTitleText = null;
            }
            if ((dirtyFlags & 0x91L) != 0) {
                int backgroundColor;
                ItemViewModel.IconStyle.Builder builder;
                if (item != null) {
                    backgroundColor = item.color;
                    if (item.iconField != null) {
                        item.iconField.get();
                    }
                    builder = item.iconStyleBuilder();
                } else {
                    // Without an item the color falls back to 0 and there is no builder, so
                    // iconStyle ends up null.
                    backgroundColor = 0;
                    builder = null;
                }
                ColorStateList tintList;
                if (item != null) {
                    Context context = this.mRoot.getContext();
                    // White or black tint, chosen for contrast with the item color
                    int tintColor = ColorUtils.normalize(ColorUtils.isDark(backgroundColor) ? Color.WHITE : Color.BLACK);
                    tintList = ColorUtils.createStateList(tintColor, ResourceUtils.secondaryColor(context, tintColor));
                } else {
                    tintList = null;
                }
                if (builder != null) {
                    builder.mode = ItemViewModel.IconStyle.MODE_TINT;
                }
                if (builder != null) {
                    builder.backgroundColor = backgroundColor;
                }
                if (builder != null) {
                    // The builder receives tint mode and the item color before tint returns the
                    // style.
                    iconStyle = builder.tint(tintList);
                } else {
                    iconStyle = null;
                }
            } else {
                iconStyle = null;
            }
        } else {
            itemTitleText = null;
            itemColor = null;
            iconStyle = null;
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // Applied whenever a bit of 0x91 is set, even if iconStyle is null.
            ItemViewModel.applyIconStyle(this.itemIcon, iconStyle);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            // A color of 0 counts as no color, so the drawable is cleared rather than set to a
            // ColorDrawable of 0.
            if (itemColor != null && itemColor.color != 0) {
                ImageViewHelper.setDrawable(this.itemIcon, new ColorDrawable(itemColor.color));
            } else {
                ImageViewHelper.setDrawable(this.itemIcon, null);
            }
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // Attached only on full invalidation; the listener objects never change afterwards.
            this.itemRoot.setOnClickListener(clickListener);
            this.itemRoot.setOnLongClickListener(longClickListener);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // Written when 0x1, 0x40 or 0x80 is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitle, itemTitleText);
        }
    }

    // Long-click callback of the item root
    @Override
    public final boolean _internalCallbackOnLongClick() {
        ItemViewModel item = this.item;
        // Returns false without an item or long-click listener, so the long click is not consumed.
        return item != null && item.itemLongClickListener != null ? item.itemLongClickListener.onItemLongClick() : false;
    }

    // Click callback of the item root
    @Override
    public final void _internalCallbackOnClick(View view) {
        ItemViewModel item = this.item;
        ListItem clickItem = this.clickItem;
        // clickItem is passed as is, and stays null if variable 26 was never set. Without an item
        // or click listener the click does nothing.
        if (item != null && item.itemClickListener != null) {
            item.itemClickListener.onItemClick(view, clickItem);
        }
    }
}
