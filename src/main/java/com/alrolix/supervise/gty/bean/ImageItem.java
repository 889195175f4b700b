package com.alrolix.supervise.gty.bean;

/**
 * An image of the device's media store (AlbumHelper).
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
}
