/*
 * Base activity for every screen. onCreate applies the detail theme overlay if needed, runs super,
 * has the subclass set its layout, and logs and flushes a screen-view event. setContentView(int)
 * inflates main_activity, creates the binding, inflates the screen's layout into main_content, and
 * adds the toolbar from its stub. Up navigates to the first class in getParentClassNamesArray with
 * CLEAR_TOP and finishes this screen. onDestroy tells AdLoader to drop the screen.
 */
package com.mivorio.dev332857.app315250;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mivorio.dev332857.app315250.databinding.MainActivityBinding;

/**
 * The base of every screen: the screen's layout goes inside main_activity, under the toolbar and
 * above the content ad, and Up leads to the parent class that getParentClassNamesArray names.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * Set inside setContentView(int), so it is null until the subclass's setContentView() has run.
     */
    protected MainActivityBinding binding;

    /** Sets the screen's own layout through setContentView(int). */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Subclasses that return true must name at least one parent, since Up reads index 0 of
     * getParentClassNamesArray.
     */
    protected boolean isParentReachable() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** The theme overlay of a detail screen; the app shows no background image. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when the ad SDKs become ready after the screen asked for an ad. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate, so the overlay is part of the theme before any view
            // of the screen is inflated.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // The null label leaves the event as type / title.
        Analytics.logEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics(), null);
        // Flushing here means events queued anywhere reach the log at the latest when the next
        // screen is created.
        Analytics.flush();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so AdLoader's static fields stop referring to this screen
        // as it goes away.
        AdLoader.detachActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent; the binding wraps it before the screen's layout is added
        // inside main_content.
        View root = getLayoutInflater().inflate(R.layout.main_activity, null);
        binding = new MainActivityBinding(null, root);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.main_content), true);
        super.setContentView(root);

        if (isToolbarEnabled()) {
            // The toolbar comes from a ViewStub, which can be inflated only once per root; each
            // call here builds a new root, so the stub is fresh.
            setSupportActionBar((Toolbar) binding.bannerStub.inflate());
            // The Up arrow appears only when isParentReachable is true, which matches the check in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            try {
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // CLEAR_TOP brings a parent already in the task to the front and removes the
                // screens above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // An unknown parent class gives false without calling super, so the home press
                // does nothing.
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen's parent can be reached: the first class that the screen's
     * getParentClassNamesArray names is an activity of this app other than the screen itself.
     */
    public static class ParentChecker {
        /** style names the look of the Up button; every look is reachable the same way. */
        public boolean isReachable(Activity activity, String style) {
            // Screens that are not MivorioActivity have no parent list, so they are never
            // reachable.
            if (!(activity instanceof MivorioActivity)) {
                return false;
            }
            String[] parents = ((MivorioActivity) activity).getParentClassNamesArray();
            try {
                Class<?> parent = parents.length > 0 ? Class.forName(parents[0]) : null;
                // Reachable only if the first name resolves to an Activity subclass that is not
                // the screen's own class, which keeps Up from pointing back at itself.
                return parent != null && Activity.class.isAssignableFrom(parent) && parent != activity.getClass();
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }
}
