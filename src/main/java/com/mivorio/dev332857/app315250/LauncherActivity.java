/*
 * Builds the launcher screen by hand: for each entry of launcher_titles it creates an
 * ItemViewModel, binds it and a ListItem into a list_item row, and adds the row to rootLayout. Row
 * i takes its class from launcher_classes at the same index and its palette start from offset i.
 * It asks AdLoader for the content ad in onCreate and again in onDelayedAdLoad, in case the SDK
 * was not ready the first time. Clicks go to onItemClick, which opens or runs the row's feature.
 */
package com.mivorio.dev332857.app315250;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mivorio.dev332857.app315250.databinding.ContainerBinding;
import com.mivorio.dev332857.app315250.databinding.ListItemBinding;

/**
 * The launcher: a row for each feature that launcher_titles and launcher_classes list; a tap opens
 * or runs the feature, a long press shows its title.
 */
public class LauncherActivity extends MivorioActivity implements ItemViewModel.OnItemClickListener {
    /**
     * Variable ids that ListItemBinding.setVariable takes for the row model and the row's
     * ListItem.
     */
    private static final int ITEM = 30;
    private static final int CLICK_ITEM = 26;

    @Override
    protected void setContentView() {
        setContentView(R.layout.launcher_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Launcher";
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Container for the feature rows, wrapping the view with id rootLayout in the screen's
        // layout.
        ContainerBinding container = new ContainerBinding(null, findViewById(R.id.rootLayout));
        Resources resources = getResources();
        String[] titles = resources.getStringArray(R.array.launcher_titles);
        String[] classes = resources.getStringArray(R.array.launcher_classes);
        int[] colors = resources.getIntArray(R.array.launcher_palette);
        int iconPadding = resources.getDimensionPixelSize(R.dimen.launcher_icon_padding);

        // classes and titles are read in parallel, so launcher_classes must have at least as many
        // entries as launcher_titles, or classes[i] throws.
        for (int i = 0; i < titles.length; i++) {
            // Captured as final so the long-press listener shows this row's title, not the last
            // one's.
            final String title = titles[i];
            ItemViewModel item = new ItemViewModel(title, new ItemColor.Palette(colors, i), iconPadding);
            item.itemClickListener = this;
            item.itemLongClickListener = new ItemViewModel.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick() {
                    Toast.makeText(LauncherActivity.this, title, Toast.LENGTH_SHORT).show();
                    return true;
                }
            };

            ListItemBinding row = new ListItemBinding(null,
                    getLayoutInflater().inflate(R.layout.list_item, container.rootLayout, false));
            row.setVariable(ITEM, item);
            // Entries in launcher_classes are relative names: the app's package name and a dot are
            // put in front before Class.forName sees them.
            row.setVariable(CLICK_ITEM, new ListItem(getPackageName() + "." + classes[i]));
            // Forces the bindings to apply now, before the row is added, instead of on the next
            // frame.
            row.executePendingBindings();
            container.rootLayout.addView(row.getRoot());
        }

        // If the SDK has not started yet, this only queues the screen, and onDelayedAdLoad repeats
        // the request.
        AdLoader.loadAd(this, binding.contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, binding.contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onItemClick(View view, ListItem item) {
        // Any reflective failure is logged and swallowed, so a tap on a broken row does nothing
        // visible.
        try {
            item.open(this);
        } catch (ReflectiveOperationException e) {
            Log.e("LauncherActivity", "Can't open " + item.className, e);
        }
    }
}
