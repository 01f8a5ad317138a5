/*
 * Builds one viewer page from its argument bundle: the title and caption text, the caption's
 * visibility, and the photo loaded through the shared image cache. The arguments hold all the page
 * state, so a page that is recreated can rebuild itself. The cache set by newInstance is a plain
 * field and is looked up again when it is missing. setCaptionVisible writes to the arguments
 * before touching any view, so the caption state lasts while the page has no view.
 */
package com.mivorio.dev759040.app1007704;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. A long press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";
    private static final long CAPTION_FADE_MILLIS = 300;

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // Kept in a field rather than the bundle, so it is lost when the fragment is recreated;
        // onCreateView looks it up again in that case.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        AspectRatioImageView photo = page.findViewById(R.id.photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        // A page restored by the pager was not made by newInstance and has no cache yet.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before loading, so the background task can check on completion that the
        // view still wants this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        // On a hit the photo shows at once and the tag is cleared, matching what the task does
        // after a miss.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets setCaptionVisible tell that no view exists and only record
        // the state.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. The state is kept for a page
     * whose view is made later.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        // Returns early when there is no view or the visibility already matches, so no fade plays
        // for a change that does nothing.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(CAPTION_FADE_MILLIS);
            captionView.startAnimation(fade);
        }
        // Visibility is set in both the animated and the instant case; the animation only changes
        // how the switch looks.
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
