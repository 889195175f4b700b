package com.fenrito.android.platform.util.tree;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;

import java.util.List;

/**
 * Builds a tree of ITreeNode. Children come from the TreeNodeAdapter, or, without one, from the
 * rows of the node's table whose parent-id column holds the node's tree id.
 */
public class TreeBuilder<T extends ITreeNode> {

    private TreeNodeAdapter mAdapter;
    private String mParentIdColumn;
    private SQLiteDao mDao;
    private Class<?> mEntityType;
    private boolean mAutoRecursive;
    private T mTree;

    public TreeBuilder(TreeNodeAdapter adapter) {
        this(adapter, null);
    }

    public TreeBuilder(TreeNodeAdapter adapter, String treeParentIdColumn) {
        mAdapter = adapter;
        mParentIdColumn = treeParentIdColumn;
        mDao = DbHelper.getDao();
    }

    /**
     * The table whose rows are the nodes, for building without an adapter.
     */
    public void initDaoAndTableId(Class<?> entityType) {
        mEntityType = entityType;
    }

    public void setAutoRecursive(boolean autoRecursive) {
        mAutoRecursive = autoRecursive;
        if (mAdapter != null) {
            mAdapter.autoRecursive = autoRecursive;
        }
    }

    public boolean isAutoRecursive() {
        return mAutoRecursive;
    }

    /**
     * Reads the root from the adapter; with auto recursion its descendants are built too.
     */
    @SuppressWarnings("unchecked")
    public void buildTree(Class<T> nodeType) {
        mTree = (T) mAdapter.getRootNode(mDao, null);
        if (mAutoRecursive && mTree.childEnable()) {
            buildChildNodes(mTree);
        }
    }

    public T getTree() {
        return mTree;
    }

    /**
     * Adds the node's children to it; with auto recursion, each child that can hold children is
     * built in turn.
     */
    @SuppressWarnings("unchecked")
    public void buildChildNodes(ITreeNode node) {
        List<ITreeNode> childs;
        if (mAdapter != null) {
            childs = mAdapter.getChildNodes(mDao, node);
        } else {
            try {
                childs = (List<ITreeNode>) mDao.selector(mEntityType)
                        .where(mParentIdColumn, "=", node.getTreeId()).findAll();
            } catch (Exception e) {
                e.printStackTrace();
                childs = null;
            }
        }
        if (childs == null) {
            return;
        }
        for (ITreeNode child : childs) {
            node.addChild(child);
            child.setParent(node);
            if (mAutoRecursive && child.childEnable()) {
                buildChildNodes(child);
            }
        }
    }
}
