/*
 * Data-binding model for one launcher row: title, palette, current icon colour and an observable
 * icon padding, plus the click and long-click listeners the layout calls. iconStyleBuilder starts
 * an IconStyle.Builder from the current padding, and applyIconStyle applies a finished builder to
 * an image view.
 */
package com.mivorio.dev332857.app315250;

import android.content.res.ColorStateList;
import android.databinding.BaseObservable;
import android.databinding.ObservableInt;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

/**
 * A launcher row: its title, palette, icon colour and padding, and what a click or long click does.
 */
public class ItemViewModel extends BaseObservable {
    public interface OnItemClickListener {
        void onItemClick(View view, ListItem item);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick();
    }

    private final CharSequence title;
    public final ItemColor.Palette palette;
    /** The icon's background colour. */
    public int color;
    /** The icon's padding in pixels. */
    public final ObservableInt iconField;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;

    public ItemViewModel(CharSequence title, ItemColor.Palette palette, int iconPadding) {
        this.title = title;
        this.palette = palette;
        // Starts at the palette's first colour, which is colors[offset % length], so rows built
        // with different offsets begin on different colours.
        this.color = palette.colorAt(0).color;
        this.iconField = new ObservableInt(iconPadding);
    }

    public CharSequence getTitle() {
        return title;
    }

    public IconStyle.Builder iconStyleBuilder() {
        // Reads the padding at call time, so a later change to iconField does not reach an
        // existing builder.
        return new IconStyle.Builder(iconField.get());
    }

    /** Gives the icon its background and padding, and with MODE_TINT its tint; null clears them. */
    public static void applyIconStyle(ImageView view, IconStyle.Builder style) {
        // A null style clears background and colour filter but leaves the padding as it was.
        if (style == null) {
            view.setBackground(null);
            view.clearColorFilter();
            return;
        }
        view.setBackgroundColor(style.backgroundColor);
        view.setPadding(style.padding, style.padding, style.padding, style.padding);
        // The tint list is applied only when mode is MODE_TINT and the view is a
        // TintableImageView; otherwise it is ignored.
        if (style.mode == IconStyle.MODE_TINT && view instanceof TintableImageView) {
            ((TintableImageView) view).setTintList(style.tintList, PorterDuff.Mode.SRC_IN);
        }
    }

    public static final class IconStyle {
        public static final int MODE_TINT = 1;

        /**
         * mode and backgroundColor default to 0, so an untouched builder gives a transparent
         * background and no tint.
         */
        public static final class Builder {
            public int mode;
            public int backgroundColor;
            final int padding;
            ColorStateList tintList;

            Builder(int padding) {
                this.padding = padding;
            }

            public Builder tint(ColorStateList tintList) {
                this.tintList = tintList;
                return this;
            }
        }
    }
}
