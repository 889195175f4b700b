package com.alrolix.supervise.gty.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.xutils.x;

/**
 * Shows images in ImageViews.
 */
public class ImageHelper {

    /**
     * Loads an image from a URL or a local path in the background (xUtils image loader).
     */
    public static void load(ImageView imageView, String urlOrPath) {
        x.image().bind(imageView, urlOrPath);
    }

    public static void loadResourceBitmap(Resources resources, int drawableId, ImageView imageView) {
        imageView.setImageBitmap(BitmapFactory.decodeResource(resources, drawableId));
    }

    /**
     * Shows the image file at the path at once.
     */
    public static void syncImageView(Context context, ImageView imageView, String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
