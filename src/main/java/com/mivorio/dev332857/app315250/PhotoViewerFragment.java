/*
 * Builds one photo page from its arguments alone. newInstance packs the path, title, caption and
 * caption state into a Bundle, and onCreateView reads them back to fill the texts, start the photo
 * load through ImageLoader and set the SlidingPanel. setCaptionsVisible is the only way the
 * caption state changes after creation, and it works whether or not the page currently has a view.
 */
package com.mivorio.dev332857.app315250;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a gallery's pager: the photo, with its title and caption in a SlidingPanel that
 * slides in and out as the captions are shown and hidden.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    // Kept in the arguments, so that a page that the pager restores shows the captions as last set.
    private static final String CAPTIONS_SHOWN = "captionsShown";

    /**
     * Held in the field rather than the Bundle, so a recreated page starts with null here and
     * falls back in onCreateView.
     */
    private ImageLoader imageLoader;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));

        // A page that the pager restored was made without newInstance; the loader is shared.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String path = args.getString(PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Tagged before the load starts; when loadDrawable hands back a drawable at once, the tag
        // is cleared again below, so a tag still on the view means the photo is still awaited
        // through ImageCallback.
        photo.setTag(path);
        // A long press opens the activity's menu: Fragment.onCreateContextMenu hands it on.
        registerForContextMenu(photo);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }

        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        // Not animated: a page being built takes its saved state at once instead of sliding in.
        captionPanel.setExpanded(args.getBoolean(CAPTIONS_SHOWN), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view, so a later setCaptionsVisible on a page without a view only
        // updates its arguments.
        captionPanel = null;
    }

    /** Shows or hides the caption panel, sliding it when animate is set. */
    public void setCaptionsVisible(boolean shown, boolean animate) {
        // Written before the panel check, even with no view; for example, hiding captions while
        // the view is destroyed makes the next onCreateView start hidden, and a page the pager
        // restores keeps the state too.
        getArguments().putBoolean(CAPTIONS_SHOWN, shown);
        if (captionPanel != null) {
            captionPanel.setExpanded(shown, animate);
        }
    }
}
