/*
 * An ImageView that tints its drawable through a color filter. The color is picked from a
 * ColorStateList for the current drawable state and combined with a PorterDuff mode, SRC_IN by
 * default. The tint is read from the layout during construction. drawableStateChanged reapplies it
 * when the list has per-state colors, and setTintList swaps in a new list and mode.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that applies a tint color state list using a PorterDuff mode.
 */

public class TintableImageView extends ImageView {
    /**
     * Null means no tint; applyTint and drawableStateChanged then leave the color filter as it is.
     */
    private ColorStateList tintList = null;
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A default style of 0 means no default style attribute is consulted.
        loadAttributes(context, attrs, 0);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        loadAttributes(context, attrs, defaultStyle);
    }

    /**
     * Reads the tint attribute; a resource reference goes through
     * AppCompatResources, anything else is read as an inline color.
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defaultStyle) {
        // With a null context nothing is read and the view keeps no tint.
        if (context != null) {
            try {
                TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView,
                        defaultStyle, 0);

                // 0 when the attribute is absent or not a resource reference; the inline branch
                // below then handles it.
                final int resourceId = typedArray.getResourceId(R.styleable.TintableImageView_tint, 0);
                ColorStateList myTintList;
                if (resourceId != 0) {
                    // The support library resolves the referenced color state list resource here.
                    myTintList = AppCompatResources.getColorStateList(context, resourceId);

                } else {
                    // Null when the attribute is absent, which leaves tintList null and applyTint
                    // doing nothing.
                    myTintList = typedArray.getColorStateList(R.styleable.TintableImageView_tint);
                }
                // Recycled before the tint is applied; the array is not touched afterwards.
                typedArray.recycle();

                this.tintList = myTintList;
                applyTint();

            } catch (Resources.NotFoundException e) {
                // the given resource id does not exist, ignore and leave source set
            }
        }
    }

    /**
     * If the current drawable state is stateful, update the color
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // Only a stateful list can change color with state, so other lists skip the reapply.
        if (tintList != null && tintList.isStateful()) {
            applyTint();
        }
    }

    public final void setTintList(final ColorStateList tintList, final PorterDuff.Mode tintMode) {
        this.tintList = tintList;
        this.tintMode = tintMode;

        if (tintList != null) {
            // Falls back to color 0 when no state in the list matches the current drawable state.
            super.setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
            // Forces a redraw so the new filter shows at once.
            invalidate();

        } else {
            // A null list clears any filter; the given mode is still stored for a later list.
            super.clearColorFilter();
        }
    }

    private void applyTint() {
        if (tintList != null) {
            // Uses the current tintMode, so a mode passed to setTintList is kept for later state
            // changes.
            setColorFilter(tintList.getColorForState(getDrawableState(), 0), tintMode);
        }
    }
}
