package com.alrolix.supervise.gty.tree;

import com.alrolix.supervise.gty.bean.CommonCode;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
import com.fenrito.android.platform.util.tree.ITreeNode;
import com.fenrito.android.platform.util.tree.TreeNodeAdapter;

import java.util.List;

/**
 * Tree adapter over CommonCode rows; the root is built in memory from rootCode rather than read
 * from the table.
 */
public class CommonCodeTreeAdapter extends TreeNodeAdapter {
    private final String rootCode;

    public CommonCodeTreeAdapter(String rootCode) {
        super();
        this.rootCode = rootCode;
    }

    @Override
    public ITreeNode getRootNode(SQLiteDao dao, Object pk) {
        CommonCode cc = new CommonCode();
        cc.setCode(rootCode);
        cc.setChildEnable(true);
        return cc;
    }

    @Override
    public List<ITreeNode> getChildNodes(SQLiteDao dao, ITreeNode parentNode) {
        List<CommonCode> childs = null;
        try {
            // Children are valid rows (SFYX = 1) whose DMZBH is the parent's tree id followed by
            // two more characters, ordered by ZXPRIORITY, so neither the parent itself nor deeper
            // codes match.
            childs = DbHelper.getDao()
                    .selector(CommonCode.class)
                    .where("SFYX", "=", "1")
                    .and("DMZBH", "LIKE", parentNode.getTreeId() + "__")
                    .orderBy("ZXPRIORITY")
                    .findAll();
            return convert(childs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Query failure yields null, not an empty list.
        return null;
    }

}
