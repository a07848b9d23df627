/*
 * A LinearLayout panel that shows and hides itself along the bottom of a RelativeLayout,
 * optionally with animation. setExpanded drives every change. Expanding pins the panel to the
 * parent's bottom, makes it visible and can slide it up by its own height. Collapsing either
 * slides it down while fading, with hideListener making it GONE once the animation ends, or hides
 * it at once. The slide time comes from a layout attribute read in the constructor, and the fade
 * is loaded there too.
 */
package com.mivorio.dev332857.app315250;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout {
    private int animationDuration = 300;
    private boolean expanded = false;
    /**
     * Loaded once in the constructor and reused; it is added to the set only on an animated
     * collapse.
     */
    private Animation fadeAnimation = null;

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
        // The duration is in milliseconds; 300 applies when the attribute is absent.
        this.animationDuration = typedArray.getInt(R.styleable.SlidingPanel_panelAnimationDuration, 300);
        // Must follow the read; the array may not be used after recycling.
        typedArray.recycle();

        this.fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

    }

    public final void setExpanded(boolean expanded, boolean animate) {
        // No-op when the state is unchanged, so repeated calls neither restart an animation nor
        // touch visibility.
        if (expanded == this.expanded) return;

        Rect visibleRect = new Rect();
        // False when no part of the panel is on screen; a collapse then skips the animation and
        // goes GONE at once.
        boolean isVisible = getLocalVisibleRect(visibleRect);

        Animation animation = null;
        // With true, the set's own interpolator is shared by every child, so the one set below
        // applies to both the slide and the fade.
        AnimationSet animationSet = new AnimationSet(true);

        // Updated before any animation starts, so a second call with the same value during the
        // animation returns early.
        this.expanded = expanded;

        if (this.expanded) {
            // RelativeLayout parameters, so the bottom rule has effect only when the parent is a
            // RelativeLayout.
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(layoutParams);
            setVisibility(VISIBLE);

            if (animate) {
                // Starts one panel height below its final place, e.g. a 200 px panel slides from
                // +200 to 0.
                animation = new TranslateAnimation(0, 0, getHeight(), 0);
            }

        } else {
            if (animate && isVisible) {
                animation = new TranslateAnimation(0, 0, 0, getHeight());
                // Keeps the panel visible while it slides out and makes it GONE only when the
                // animation ends.
                animation.setAnimationListener(hideListener);
                animationSet.addAnimation(fadeAnimation);
            }
            else {
                setVisibility(GONE);
            }
        }

        if (animate && animation != null) {
            animationSet.addAnimation(animation);
            // Duration set on the set is pushed to its children, so the fade runs for the same
            // time as the slide.
            animationSet.setDuration(animationDuration);
            animationSet.setInterpolator(new AccelerateInterpolator(1.0f));
            startAnimation(animationSet);
        }
    }

    Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            SlidingPanel.this.setVisibility(GONE);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {}
        @Override
        public void onAnimationStart(Animation animation) {}
    };

    /**
     * Parcelable state holding one int after the superclass state; the constructor reads fields in
     * the order writeToParcel writes them.
     */
    static class SavedState extends View.BaseSavedState {
        int value;

        SavedState(Parcel in) {
            super(in);
            value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(value);
        }

        /**
         * Parcelable requires this static creator to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
