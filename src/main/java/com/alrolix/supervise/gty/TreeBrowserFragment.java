/*
 * Shows one level of a tree at a time in a list and lets the user walk it: tapping a node that can
 * have children makes it current and reloads the list, Back moves to its parent until the root is
 * reached, and tapping any other node goes to a listener. The host must call setRootNode and
 * supply a tree builder through setParentIdColName or setTreeBuildAdapter before the view is
 * created, because onViewCreated starts the first load. Children are built in a background task
 * and drawn by a nested adapter that picks each row's icon from the node's name.
 */
package com.alrolix.supervise.gty;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrolix.supervise.gty.utils.ImageHelper;
import com.fenrito.android.platform.UniversalAsyncTask;
import com.fenrito.android.platform.util.FileUtils;
import com.fenrito.android.platform.util.ViewUtils;
import com.fenrito.android.platform.util.tree.ITreeNode;
import com.fenrito.android.platform.util.tree.TreeBuilder;
import com.fenrito.android.platform.util.tree.TreeNodeAdapter;
import com.fenrito.android.platform.view.UniversalAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 树形结构文件夹浏览器
 */
public class TreeBrowserFragment<T extends ITreeNode> extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Bound in onCreateView, with item clicks routed to this fragment's onItemClick.
     */
    ListView mListView;
    /**
     * Created on the first render and reused afterwards, so later loads only swap its data.
     */
    UniversalAdapter<T> mListAdapter = null;
    private T mRootNode = null;
    /**
     * Node whose children are listed. It starts at the root, moves down in onItemClick and moves
     * up in backStack.
     */
    private T mCurNode;
    /**
     * Replaced in onCreate, which runs before any adapter is built, so the -1 start value never
     * reaches the adapter.
     */
    private int mListItemLayoutId = -1;// 文件夹列表ListView每项的布局文件
    private IOnNodeClickListener mNodeClickListener;
    /**
     * Null until setParentIdColName or setTreeBuildAdapter runs. It is read only when the current
     * node can have children and its child list is still null.
     */
    private TreeBuilder<T> mTreeBuilder;// 树形构建器
    private TreeNodeAdapter mTreeNodeAdaper;
    private INodeFilter mNodeFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListItemLayoutId = R.layout.list_item_file;
        // This overwrites any filter passed to setNodeFilter earlier, so a custom filter must be
        // set after onCreate.
        mNodeFilter = new DefaultNodeFilter();
    }

    /**
     * Also resets the current node, so calling this again restarts browsing at the new root.
     */
    public void setRootNode(T root) {
        mRootNode = root;
        mCurNode = mRootNode;
    }

    /**
     * Reads mCurNode's class, so setRootNode must be called first. A later setTreeBuildAdapter
     * call replaces this builder.
     */
    public void setParentIdColName(String treeParentIdColumn) {
        mTreeBuilder = new TreeBuilder<T>(null, treeParentIdColumn);
        mTreeBuilder.initDaoAndTableId(mCurNode.getClass());
        mTreeBuilder.setAutoRecursive(false);
    }

    public void setNodeClickListener(IOnNodeClickListener listener) {
        mNodeClickListener = listener;
    }

    public void setNodeFilter(INodeFilter filter) {
        mNodeFilter = filter;
    }

    /**
     * Replaces any builder made by setParentIdColName; whichever of the two runs last is the one
     * loadNodeChildsList uses.
     */
    public void setTreeBuildAdapter(TreeNodeAdapter adapter) {
        mTreeNodeAdaper = adapter;
        mTreeBuilder = new TreeBuilder(mTreeNodeAdaper);
    }

    public UniversalAdapter<T> getListAdapter() {
        return mListAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tree_browser, container, false);
        mListView = ViewUtils.<ListView>findViewAutoConvert(view, R.id.tree_listview);
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load shows the root's children, so the root and the builder must already be set.
        loadNodeChildsList();
    }

    /**
     * Loads the current node's children off the UI thread and then shows them. A node's children
     * are built only once: an empty list counts as loaded, and only null triggers buildChildNodes.
     * If the list is still null afterwards, an empty list is rendered.
     */
    public void loadNodeChildsList() {
        // The argument passed to execute is never read by doInBackground.
        new UniversalAsyncTask(getActivity(), "正在搜索文件...") {

            @Override
            protected Object doInBackground(Object... params) {
                // A node that reports no children skips building, so it shows an empty list unless
                // it already holds children.
                if (mCurNode.childEnable()) {
                    List<ITreeNode> originalList = mCurNode.getChilds();
                    if (originalList == null) {
                        mTreeBuilder.buildChildNodes(mCurNode);
                    }
                }

                List<ITreeNode> childs = mCurNode.getChilds();
                List<T> validData = new ArrayList<>();
                if (childs != null) {
                    for (ITreeNode tempObj : childs) {
                        // Unchecked cast: each child is assumed to be of the fragment's node type
                        // T.
                        validData.add((T) tempObj);
                    }
                }
                return validData;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // doInBackground always returns a list, so this check only matters if the task
                // yields no result.
                if (result != null) {
                    renderListWithData((List<T>) result);
                }
            }
        }.execute("");
    }

    public void renderListWithData(List<T> childs) {
        try {
            // The first render builds the adapter with no list and then sets the data. Later
            // renders clear and refill the same adapter, then notify the list view.
            if (mListAdapter == null) {
                mListAdapter = new TreeBrowserAdapter(getActivity(), null, mListItemLayoutId);
                mListView.setAdapter(mListAdapter);
                mListAdapter.setData(childs);
            } else {
                mListAdapter.clearData();
                mListAdapter.addData(childs);
                mListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false at the root, leaving the press to the caller; otherwise it moves mCurNode to
     * its parent, starts a reload and returns true. It compares with equals, so a node equal to
     * the root counts as the root.
     */
    private boolean backStack() {
        boolean back = true;
        if (mCurNode.equals(mRootNode)) {
            back = false;
        } else {
            mCurNode = (T) mCurNode.getParent();
            loadNodeChildsList();
            back = true;
        }
        return back;
    }

    @Override
    public boolean onBackPress() {
        return backStack();
    }

    /**
     * Fills each row from a node: the name text, a hidden and unchecked check box, and an icon
     * chosen from the node's name.
     */
    public class TreeBrowserAdapter extends UniversalAdapter<T> {

        public TreeBrowserAdapter(Context activity, List<T> listData, int listItemLayoutResourceId) {
            super(activity, listData, listItemLayoutResourceId);
        }

        public TreeBrowserAdapter(Context context) {
            super(context);
        }

        @Override
        public Map<String, Object> getMapData(int pos) {
            return null;
        }

        @Override
        public void bindViewsData(int position, View view, ITreeNode tempNode) {
            ImageView imgIcon = (ImageView) view.findViewById(R.id.file_icon);
            TextView tvName = (TextView) view.findViewById(R.id.file_name);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.file_check_status);
            checkBox.setVisibility(View.GONE);
            int iconFile = FileUtils.getFileIconId(getContext(), tempNode.getName());
            // When the name maps to the image-file icon, the row loads a picture by the node's
            // name instead of the stock drawable.
            if (iconFile != R.drawable.libicon_file_png_jpg_bmp_gif_jpeg) {// 图片文件需要特殊处理
                ImageHelper.loadResourceBitmap(getContext().getResources(), iconFile, imgIcon);
            } else {
                ImageHelper.syncImageView(getContext(), imgIcon, tempNode.getName());
            }

            tvName.setText(tempNode.getName());
            checkBox.setChecked(false);// 每次数据更新肯定要把选择状态清除
            checkBox.setClickable(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The position indexes the adapter's current list, which always holds the level on screen.
        ITreeNode tempNode = mListAdapter.getItem(position);
        // Nodes that can have children open in place and never reach the click listener. With no
        // listener set, clicks on other nodes do nothing.
        if (tempNode.childEnable()) {
            mCurNode = (T) tempNode;
            loadNodeChildsList();
        } else {
            if (mNodeClickListener != null) {
                mNodeClickListener.onNodeClick(tempNode, position);
            }
        }
    }

    /**
     * Case-sensitive substring match on the node's name; a null name throws.
     */
    public static class DefaultNodeFilter implements INodeFilter {

        @Override
        public boolean matche(ITreeNode node, String keyword) {
            return node.getName().contains(keyword);
        }

    }

    public interface IOnNodeClickListener {
            void onNodeClick(ITreeNode node, int listPosition);
    }

    public interface INodeFilter {
        boolean matche(ITreeNode node, String keyword);
    }
}
