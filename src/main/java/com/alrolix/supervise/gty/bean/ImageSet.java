package com.alrolix.supervise.gty.bean;

import java.util.List;

/**
 * An album (bucket) of the device's media store (AlbumHelper).
 */
public class ImageSet {
    public String bucketId;
    public String bucketName;
    public int count;
    public List<ImageItem> imageList;
}
