/*
 * Builds one photo page from its arguments: newInstance stores them in a Bundle, and onCreateView
 * reads them back to fill the title and HTML caption, set the caption panel, copy the size limits
 * into BitmapSampler and ask ImageLoader for the photo. setCaptionVisible writes its state back
 * into the same arguments, so a view created later starts matching it.
 */
package com.mivorio.dev648448.app666238;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the photo, and its title and caption in a sliding panel. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";
    private static final String ARG_SETTINGS = "settings";

    private SlidingPanel captionPanel;

    /**
     * Arguments kept in the Bundle survive the fragment being recreated by the system.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, ViewerSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        args.putSerializable(ARG_SETTINGS, settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        TextView caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(Html.fromHtml(args.getString(ARG_CAPTION)));
        caption.setMovementMethod(SafeLinkMovementMethod.getInstance());
        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        // No animation on creation; the panel simply starts in the stored state.
        captionPanel.animateVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ViewerSettings settings = (ViewerSettings) args.getSerializable(ARG_SETTINGS);
        if (settings != null) {
            // These are static fields, so the limits apply to every decode after this page is
            // created, not just this one.
            BitmapSampler.maxWidth = settings.maxWidth;
            BitmapSampler.maxHeight = settings.maxHeight;
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press on the photo opens the viewer's context menu (wallpaper, share).
        registerForContextMenu(photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag names the asset this view still waits for; a cache hit clears it below.
        photo.setTag(assetPath);
        BitmapDrawable bitmap = ImageLoader.getInstance(getActivity())
                .get(assetPath, new TagCheckedTarget(photo, assetPath));
        // Null means the decode was started and the image arrives through the callback later.
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without the view, setCaptionVisible only updates the arguments.
        captionPanel = null;
    }

    /** Shows or hides the caption panel; pages made later start in the same state. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        if (getArguments() != null) {
            // onCreateView reads this flag, so a rebuilt view restores the latest visibility.
            getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        }
        if (captionPanel != null) {
            captionPanel.animateVisibility(visible, animate);
        }
    }
}
