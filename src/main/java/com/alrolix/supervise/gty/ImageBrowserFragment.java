/*
 * Lets the user tick images in a multiple-choice ListView. onCreateView reads RESULT_NUM (default
 * 1) and bucketName from the host intent. It loads that album's images, or the recent images when
 * AlbumHelper finds no album by that name, and shows their file names. A click that pushes the
 * checked count above the limit is undone. The confirm item collects the checked paths in mImages
 * order and sets them as the result when any were chosen. It finishes the activity either way, so
 * a caller gets no result data when nothing was picked.
 */
package com.alrolix.supervise.gty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrolix.supervise.gty.bean.ImageItem;
import com.alrolix.supervise.gty.bean.ImageSet;
import com.alrolix.supervise.gty.utils.AlbumHelper;
import com.fenrito.android.platform.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to RESULT_NUM images of the album named by bucketName (or the most recent images when
 * there is no such album); confirming returns their paths joined by "," as IMAGE_PATH.
 */
@FragmentAction(action = SuperviseIntent.ACTION_IMAGE_BROWSER)
public class ImageBrowserFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Id matched in onOptionsItemSelected to tell the confirm item from other menu items.
     */
    private final int MENU_ID_CONFIRM = 31;
    private ListView mListView;
    private List<ImageItem> mImages;
    private int mMaxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        mMaxCount = intent.getIntExtra("RESULT_NUM", 1);
        AlbumHelper helper = new AlbumHelper(getActivity(), false);
        ImageSet album = helper.getImagesSetListByName(intent.getStringExtra("bucketName"));
        // mImages and the adapter's names are built in the same order, so list position i always
        // refers to mImages.get(i).
        mImages = album != null ? album.imageList : helper.getRecentBitmap();
        List<String> names = new ArrayList<String>();
        for (ImageItem image : mImages) {
            names.add(FileUtils.parseFileName(image.imagePath));
        }
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, names));
        mListView.setOnItemClickListener(this);
        return mListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already toggled the row when this runs, so the count includes the new
        // tick. For example, with a limit of 3 a fourth tick gives 4 > 3, and that tick is taken
        // back. Unticking never exceeds the limit.
        if (mListView.getCheckedItemCount() > mMaxCount) {
            mListView.setItemChecked(position, false);
            toast("最多选择" + mMaxCount + "张图片");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, MENU_ID_CONFIRM, Menu.NONE, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != MENU_ID_CONFIRM) {
            return super.onOptionsItemSelected(item);
        }
        List<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // Rows that were unticked map to false, and rows never touched are absent and also read as
        // false.
        for (int i = 0; i < mImages.size(); i++) {
            if (checked.get(i)) {
                paths.add(mImages.get(i).imagePath);
            }
        }
        if (!paths.isEmpty()) {
            // Example: ticking /a/1.jpg and /b/2.jpg gives IMAGE_PATH "/a/1.jpg,/b/2.jpg".
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", TextUtils.join(",", paths)));
        }
        getActivity().finish();
        return true;
    }
}
