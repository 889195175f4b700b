/*
 * Shows one image in a PhotoView. The path comes from the host intent's image_paths extra, and
 * ImageHelper loads it into the view, which is returned as the fragment's whole layout. The title
 * is set in onCreate.
 */
package com.alrolix.supervise.gty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrolix.supervise.gty.utils.ImageHelper;
import com.alrolix.supervise.gty.view.PhotoView;

/**
 * Shows the image at image_paths.
 */
@FragmentAction(action = SuperviseIntent.ACTION_IMAGE_SHOW)
public class ImageShowFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查看图片");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PhotoView photoView = new PhotoView(getActivity());
        ImageHelper.load(photoView, getActivity().getIntent().getStringExtra("image_paths"));
        return photoView;
    }
}
