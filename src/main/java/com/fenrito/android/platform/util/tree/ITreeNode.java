package com.fenrito.android.platform.util.tree;

import java.util.List;

/**
 * A node of a tree built by TreeBuilder.
 */
public interface ITreeNode {

    void setTreeId(String tid);

    String getTreeId();

    String getName();

    void setName(String name);

    void iterator();

    /**
     * Whether the node can hold children (a folder rather than a leaf).
     */
    boolean childEnable();

    int getLevel();

    void addChild(ITreeNode child);

    void removeChild(ITreeNode child);

    void setParent(ITreeNode parent);

    ITreeNode getParent();

    /**
     * The children, or null while they have not been built.
     */
    <E extends ITreeNode> List<E> getChilds();
}
