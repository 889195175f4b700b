/*
 * Reads the images on external storage from MediaStore and groups them into ImageSet albums keyed
 * by bucket id, plus a synthetic album of the 100 newest images. Every public getter calls
 * buildImagesSetList first. With isUseCache false it queries again on each call, and with true it
 * queries only the first time. A build first maps image ids to thumbnail paths, then walks the
 * images newest first, adding each one to its bucket and the first 100 to recentBitmaps. All
 * results sit in shared instance fields, so a rebuild clears and refills the very collections that
 * earlier callers received.
 */
package com.alrolix.supervise.gty.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.Log;

import com.alrolix.supervise.gty.bean.ImageItem;
import com.alrolix.supervise.gty.bean.ImageSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * 此类用在图片选择  (从SD卡中获取图片) 
 */

public class AlbumHelper {
    /**
     * Key of the synthetic recent-images album; getImagesSetList always places that album first.
     */
    public static final String RECENT_BUCKET_ID = "recentlyBucket";
    final String TAG = getClass().getSimpleName();
    Context context;
    ContentResolver cr;
    HashMap<String, String> thumbnailList = new HashMap<String, String>();  //键为原图id,值为缩略图路径
    List<HashMap<String, String>> albumList = new ArrayList<HashMap<String, String>>();
    HashMap<String, ImageSet> bucketIdMap = new HashMap<>();  //键为文件夹id(相册id),值为ImageBucket
    public ArrayList<ImageItem> recentBitmaps = new ArrayList<>(); // 添加最近的100张图片
    boolean hasBuildCache = false;
    private boolean isUseCache = false;


    public AlbumHelper(Context context, boolean isUseCache) {
        this.isUseCache = isUseCache;
        if (this.context == null) {
            this.context = context;
            cr = context.getContentResolver();
        }
    }


    /**
     * 得到最近图片
     */
    public ArrayList<ImageItem> getRecentBitmap() {
        // Returns the live field, not a copy, so a later non-cached build empties and refills this
        // same list.
        buildImagesSetList();
        return recentBitmaps;
    }

    /**
     * 得到图片集合
     */
    public List<ImageSet> getImagesSetList() {
        buildImagesSetList();
        List<ImageSet> tmpList = new ArrayList<>();
        // HashMap iteration order is unspecified, so the albums after the recent one come in no
        // fixed order.
        Iterator<Entry<String, ImageSet>> itr = bucketIdMap.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<String, ImageSet> entry = itr.next();
            if (RECENT_BUCKET_ID.equals(entry.getKey())) {
                tmpList.add(0, entry.getValue());
            } else {
                tmpList.add(entry.getValue());
            }
        }
        return tmpList;
    }


    //通过bucketId查询ImageSet
    public ImageSet getImagesSetListById(String bucketId) {
        buildImagesSetList();
        return bucketIdMap.get(bucketId);
    }

    //通过bucketName查询ImageSet
    public ImageSet getImagesSetListByName(String bucketName) {
        buildImagesSetList();
        ImageSet imageSet = null;
        // A linear scan that returns the first album found with this display name; with two
        // folders of the same name, the one met first in the map's iteration wins.
        for (String key : bucketIdMap.keySet()) {
            imageSet = bucketIdMap.get(key);
            if (imageSet.bucketName.equals(bucketName)) {
                return imageSet;
            }
        }
        return null;
    }


    /**
     * Build albums, image list
     */
    void buildImagesSetList() {
        long startTime = System.currentTimeMillis();
        // Amounts to "not caching, or the cache has not been built yet".
        if (!isUseCache || (isUseCache && !hasBuildCache)) {
            // The collections are emptied first so that a repeated build does not count images
            // twice.
            clearCache();

            getThumbnail();

            String columns[] = new String[]{Media._ID, Media.BUCKET_ID,
                    Media.PICASA_ID, Media.DATA, Media.DISPLAY_NAME, Media.TITLE, Media.SIZE, Media.BUCKET_DISPLAY_NAME,
                    Media.DATE_ADDED};

            // Skips rows whose size is 0 and sorts by DATE_ADDED descending, which is what makes
            // the first 100 rows the newest.
            Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, Media.SIZE + " > 0", null, Media.DATE_ADDED + " " + "DESC ");

            if (cur.moveToFirst()) {
                int photoIDIndex = cur.getColumnIndexOrThrow(Media._ID);
                int photoPathIndex = cur.getColumnIndexOrThrow(Media.DATA);
                int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);
                int bucketIdIndex = cur.getColumnIndexOrThrow(Media.BUCKET_ID);

                int recentSize = 0;

                do {
                    String _id = cur.getString(photoIDIndex);
                    String path = cur.getString(photoPathIndex);
                    String bucketName = cur.getString(bucketDisplayNameIndex);
                    String bucketId = cur.getString(bucketIdIndex);

                    // A bucket is created when the first image of its folder is seen, taking that
                    // row's name and id.
                    ImageSet bucket = bucketIdMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageSet();
                        bucketIdMap.put(bucketId, bucket);
                        bucket.imageList = new ArrayList<>();
                        bucket.bucketName = bucketName;
                        bucket.bucketId = bucketId;
                    }
                    bucket.count++;
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = _id;
                    imageItem.imagePath = path;
                    // Null when the thumbnail table had no entry for this image id.
                    imageItem.thumbnailPath = thumbnailList.get(_id);
                    bucket.imageList.add(imageItem);

                    // 构建最近的100张图片
                    if (recentSize < 100) {
                        recentBitmaps.add(imageItem);
                    }
                    // Counts every image, but only the first 100 are added above. With 250 images,
                    // recentBitmaps holds 100.
                    recentSize++;

                } while (cur.moveToNext());
            }
            cur.close();

        }

        // Runs even when the scan was skipped because of the cache, and rebuilds the recent album
        // from recentBitmaps each time, replacing the previous entry under the same key.
        if (recentBitmaps.size() > 0) {
            ImageSet bucket = new ImageSet();
            bucket.imageList = new ArrayList<>();
            bucket.bucketName = "最近100张图片";
            bucket.bucketId = RECENT_BUCKET_ID;
            bucket.imageList.addAll(recentBitmaps);
            bucket.count = recentBitmaps != null ? recentBitmaps.size() : 0;
            bucketIdMap.put(RECENT_BUCKET_ID, bucket);
        }


        hasBuildCache = true;

        long endTime = System.currentTimeMillis();
        Log.d(TAG, "use time: " + (endTime - startTime) + " ms");
    }

    private void getThumbnail() {
        String[] projection = {Thumbnails._ID, Thumbnails.IMAGE_ID,
                Thumbnails.DATA};
        Cursor cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        getThumbnailColumnData(cursor);
        cursor.close();
    }

    //得到缩略图的路径
    private void getThumbnailColumnData(Cursor cur) {
        if (cur.moveToFirst()) {
            int image_idColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
            int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
            do {
                // Get the field values
                int image_id = cur.getInt(image_idColumn);
                String image_path = cur.getString(dataColumn);
                thumbnailList.put("" + image_id, image_path);
            } while (cur.moveToNext());
        }
    }

    private void clearCache() {
        thumbnailList.clear();
        albumList.clear();
        bucketIdMap.clear();
        recentBitmaps.clear();
    }
}
