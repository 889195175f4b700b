/*
 * Drives the evidence photos of the inspection form end to end. A fake media-store provider lists
 * two image files. The form starts the image browser for a result, two picks come back and are
 * shown, and submission uploads both files. Tapping a photo opens a viewer, and a long press
 * removes one after a confirm. A browser limited to one result refuses a second pick with a toast.
 */
package com.alrolix.supervise.gty.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alrolix.supervise.gty.FragmentContainerActivity;
import com.alrolix.supervise.gty.R;
import com.alrolix.supervise.gty.SuperviseIntent;
import com.alrolix.supervise.gty.bean.SuperviseRecord;
import com.alrolix.supervise.gty.view.PhotoView;
import com.fenrito.android.platform.db.DbHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Evidence photos of the form: picked from the device's images, shown, uploaded and removed.
 */
public class EvidencePhotoTest extends FormTestCase {

    /**
     * The device's media store: images are the files of {@link #IMAGES}, in album Camera.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Shared static state: it must be set before any query, or IMAGES.length throws
         * NullPointerException.
         */
        static File[] IMAGES;
        /**
         * Every cursor handed out is kept so the test can check later that each one was closed.
         * The list is never cleared.
         */
        static final List<Cursor> CURSORS = new ArrayList<Cursor>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns. A URI other than the external images
            // one gets it back with no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            CURSORS.add(cursor);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                // Row i gets id i+1, its file path, bucket id "1" and bucket name Camera, and null
                // for any other column. Two files give ids "1" and "2".
                for (int i = 0; i < IMAGES.length; i++) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        switch (projection[c]) {
                            case MediaStore.Images.Media._ID: row[c] = String.valueOf(i + 1); break;
                            case MediaStore.Images.Media.DATA: row[c] = IMAGES[i].getPath(); break;
                            case MediaStore.Images.Media.BUCKET_ID: row[c] = "1"; break;
                            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                            default: row[c] = null;
                        }
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void twoPickedPhotosAreShownUploadedViewedAndOneIsRemoved() throws Exception {
        // The files must exist before the provider is registered under MediaStore.AUTHORITY, which
        // routes media-store queries to it.
        MediaStoreProvider.IMAGES = new File[]{photo("site1.png"), photo("site2.png")};
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        FragmentContainerActivity form = openForm(SuperviseIntent.ACTION_SUPERVISE);
        fillFromNearby(form);
        ViewGroup evidences = form.findViewById(R.id.evidences_container);
        // Before any pick, the container holds one child, and clicking it starts the picker. After
        // two picks it holds three.
        assertEquals(1, evidences.getChildCount());

        evidences.getChildAt(0).performClick();
        // The picker is started for a result, so the test opens its intent itself and later hands
        // the result back with receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SuperviseIntent.ACTION_IMAGE_BROWSER, request.intent.getAction());
        FragmentContainerActivity picker = open(request.intent);
        ListView images = (ListView) ((ViewGroup) picker.findViewById(R.id.fragment_container)).getChildAt(0);
        assertEquals(2, images.getAdapter().getCount());
        // By the time the images are listed, every cursor the provider has handed out must be
        // closed.
        for (Cursor cursor : MediaStoreProvider.CURSORS) {
            assertTrue(cursor.isClosed());
        }
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        // The menu item with id 31 must be handled, and it ends the picker with RESULT_OK and an
        // intent carrying the two picks.
        assertTrue(shadowOf(picker).clickMenuItem(31));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(3, evidences.getChildCount());

        // Resetting drops older dialogs, so dialogMessage sees only those of this submission.
        ShadowDialog.reset();
        submit(form);
        waitUntil(() -> "提交成功".equals(dialogMessage()));
        // The locally stored record supplies the XH used to ask the server what it received. FJXX
        // lists the files in pick order.
        JSONArray files = detail(DbHelper.getDao().selector(SuperviseRecord.class).findFirst().getXh())
                .getJSONArray("FJXX");
        assertEquals(2, files.length());
        assertTrue(files.getJSONObject(0).getString("LINK").endsWith("/site1.png"));
        assertTrue(files.getJSONObject(1).getString("LINK").endsWith("/site2.png"));

        // The photos occupy indexes 0 and 1 in pick order, so child 1 is site2 and its path is
        // passed to the viewer as image_paths.
        evidences.getChildAt(1).performClick();
        Intent show = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStoreProvider.IMAGES[1].getPath(), show.getStringExtra("image_paths"));
        FragmentContainerActivity viewer = open(show);
        PhotoView photo = (PhotoView) ((ViewGroup) viewer.findViewById(R.id.fragment_container)).getChildAt(0);
        waitUntil(() -> showsPhoto(photo));

        // A long press on site1 asks for a confirm. After the positive button, the remaining photo
        // moves to index 0.
        evidences.getChildAt(0).performLongClick();
        assertEquals("您是否要移除该证据？", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(2, evidences.getChildCount());
        evidences.getChildAt(0).performClick();
        assertEquals(MediaStoreProvider.IMAGES[1].getPath(),
                shadowOf(form).getNextStartedActivity().getStringExtra("image_paths"));

        // A copy of the picker intent with RESULT_NUM 1 allows one choice. The second click leaves
        // one item checked and shows the limit in a toast.
        FragmentContainerActivity onePhoto = open(new Intent(request.intent).putExtra("RESULT_NUM", 1));
        ListView choices = (ListView) ((ViewGroup) onePhoto.findViewById(R.id.fragment_container)).getChildAt(0);
        choices.performItemClick(null, 0, 0);
        choices.performItemClick(null, 1, 1);
        assertEquals(1, choices.getCheckedItemCount());
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
    }
}
