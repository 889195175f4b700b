/*
 * Builds the handbook tree for the platform's TreeNodeAdapter. getRootNode makes a root node that
 * is not a table row, with rootCode as its XH, and getChildNodes returns the rows whose SJWJJXH
 * equals the parent's XH. When the inherited autoRecursive flag is set, getRootNode loads every
 * row into allCodes once, and children are then filtered in memory. Otherwise each call queries
 * the table, ordered by PXH. In recursive mode getRootNode must run first, because allCodes stays
 * null until it does.
 */
package com.alrolix.supervise.gty.tree;

import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.util.tree.ITreeNode;
import com.fenrito.android.platform.util.tree.TreeNodeAdapter;

import java.util.ArrayList;
import java.util.List;

public class HandbookTreeAdapter extends TreeNodeAdapter {
    private String rootCode;
    private List<Handbook> allCodes = null;
    private String pidColName;

    public HandbookTreeAdapter(String pidColName, String rootCode) {
        super();
        this.pidColName = pidColName;
        this.rootCode = rootCode;
    }

    @Override
    public ITreeNode getRootNode(SQLiteDao dao, Object pk) {
        Handbook hb = new Handbook();
        hb.setXh(rootCode);
        hb.setSjwjjxh(pidColName);
        hb.setWjmc("环保手册");

        if (autoRecursive) {
            try {
                allCodes = dao.selector(Handbook.class).findAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hb;
    }

    @Override
    public List<ITreeNode> getChildNodes(SQLiteDao dao, ITreeNode parentNode) {

        if (autoRecursive) {

            // Returns null, not an empty list, when the load failed or the table was empty.
            if ((allCodes == null) || (allCodes.size() <= 0))
                return null;

            List<ITreeNode> childs = new ArrayList<>();

            String ptid = ((Handbook) parentNode).getXh();

            // Keeps the order in which rows were loaded, with no PXH ordering here. A parent with
            // no matching rows gets an empty list.
            for (Handbook child : allCodes) {
                if (ptid.equals(child.getSjwjjxh())) {
                    childs.add(child);
                }
            }

            return childs;
        } else {

            List<Handbook> childs = null;

            try {
                childs = dao.selector(Handbook.class)
                        .where("SJWJJXH", "=", ((Handbook) parentNode).getXh())
                        .orderBy("PXH").findAll();
                return convert(childs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
