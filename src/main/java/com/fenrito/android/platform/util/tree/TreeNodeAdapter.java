package com.fenrito.android.platform.util.tree;

import com.fenrito.android.platform.db.SQLiteDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a TreeBuilder how to read the root and the children of a node.
 */
public abstract class TreeNodeAdapter {

    /**
     * Set by TreeBuilder.setAutoRecursive: the whole tree is built at once.
     */
    protected boolean autoRecursive;

    public TreeNodeAdapter() {
    }

    public abstract ITreeNode getRootNode(SQLiteDao dao, Object pk);

    public abstract List<ITreeNode> getChildNodes(SQLiteDao dao, ITreeNode parentNode);

    protected List<ITreeNode> convert(List<? extends ITreeNode> nodes) {
        return nodes == null ? null : new ArrayList<ITreeNode>(nodes);
    }
}
