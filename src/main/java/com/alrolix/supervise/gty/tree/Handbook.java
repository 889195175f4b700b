/*
 * Models one handbook tree node, stored as a row of table V_WDZX_HBSC through the xUtils
 * annotations and read from JSON through the Gson names. XH is the node's tree id, WJMC its
 * display name and SJWJJXH holds the parent's XH. addChild links a child both ways, so getLevel
 * can count up the parent chain. getChilds re-sorts the children by PXH on every call, using the
 * node itself as the comparator. setViewType() picks a layout type from the node and its first
 * child, so it gives a meaningful result only after the children are attached.
 */
package com.alrolix.supervise.gty.tree;

import com.google.gson.annotations.SerializedName;
import com.fenrito.android.platform.util.tree.ITreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 手册树
 */

@Table(name = "V_WDZX_HBSC")
public class Handbook implements ITreeNode, Comparator<ITreeNode> {

    /**
     * 序号	文档名称	上级文件夹序号	上传时间	文件大小	创建人	创建时间	修改人	修改时间   orgid  排序号   是否文件夹
     */
    @SerializedName("XH")
    @Column(isId = true, name = "XH")
    private String xh;
    @SerializedName("WJMC")
    @Column(name = "WJMC")
    private String wjmc;
    @SerializedName("SJWJJXH")
    @Column(name = "SJWJJXH")
    private String sjwjjxh;
    @SerializedName("SCSJ")
    @Column(name = "SCSJ")
    private String scsj;
    @SerializedName("WJDX")
    @Column(name = "WJDX")
    private String wjdx;
    @SerializedName("WJHZM")
    @Column(name = "WJHZM")
    private String wjhzm;
    @SerializedName("CJR")
    @Column(name = "CJR")
    private String cjr;
    @SerializedName("CJSJ")
    @Column(name = "CJSJ")
    private String cjsj;
    @SerializedName("XGR")
    @Column(name = "XGR")
    private String xgr;
    @SerializedName("XGSJ")
    @Column(name = "XGSJ")
    private String xgsj;
    @SerializedName("ORGID")
    @Column(name = "ORGID")
    private String orgid;
    @SerializedName("PXH")
    @Column(name = "PXH")
    private int pxh;
    /**
     * childEnable returns the negation of this flag, so true marks a leaf that never reports
     * itself as able to hold children.
     */
    @SerializedName("SFWJ")
    @Column(name = "SFWJ")
    private boolean sfwj;

    private Date llsj; //浏览时间

    private int llcs; //浏览次数

    /**
     * Starts at 1 and is overwritten by setViewType(), which uses 1, 2 and 3.
     */
    private int viewType = 1;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getWjmc() {
        return wjmc;
    }

    public void setWjmc(String wjmc) {
        this.wjmc = wjmc;
    }

    public String getSjwjjxh() {
        return sjwjjxh;
    }

    public void setSjwjjxh(String sjwjjxh) {
        this.sjwjjxh = sjwjjxh;
    }

    public String getScsj() {
        return scsj;
    }

    public void setScsj(String scsj) {
        this.scsj = scsj;
    }

    public String getWjdx() {
        return wjdx;
    }

    public void setWjdx(String wjdx) {
        this.wjdx = wjdx;
    }

    public String getWjhzm() {
        return wjhzm;
    }

    public void setWjhzm(String wjhzm) {
        this.wjhzm = wjhzm;
    }

    public String getCjr() {
        return cjr;
    }

    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getXgr() {
        return xgr;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public int getPxh() {
        return pxh;
    }

    public void setPxh(int pxh) {
        this.pxh = pxh;
    }

    public boolean isSfwj() {
        return sfwj;
    }

    public void setSfwj(boolean sfwj) {
        this.sfwj = sfwj;
    }

    public Date getLlsj() {
        return llsj;
    }

    public void setLlsj(Date llsj) {
        this.llsj = llsj;
    }

    public int getLlcs() {
        return llcs;
    }

    public void setLlcs(int llcs) {
        this.llcs = llcs;
    }

    public void setViewType(int type) {
        this.viewType = type;
    }

    public int getViewType() {
        return viewType;
    }

    private List<Handbook> childs;

    private ITreeNode parent;

    @Override
    public String getName() {
        return wjmc;
    }

    @Override
    public void setTreeId(String tid) {
        xh = tid;
    }

    @Override
    public String getTreeId() {
        return xh;
    }

    @Override
    public void setName(String name) {
        this.wjmc = name;
    }

    /**
     * The list is created on the first add. contains relies on Handbook's inherited identity
     * equality, so adding the same object twice is ignored and its parent is set only once. The
     * cast means any non-Handbook child throws ClassCastException.
     */
    @Override
    public void addChild(ITreeNode child) {
        if (childs == null) {
            childs = new ArrayList<Handbook>();
        }

        if (!childs.contains(child)) {
            childs.add((Handbook) child);
            child.setParent(this);
        }
    }

    /**
     * Only drops the child from this list; the child's parent reference is left as it was.
     */
    @Override
    public void removeChild(ITreeNode child) {
        if (childs != null) {
            childs.remove(child);
        }
    }

    @Override
    public void setParent(ITreeNode parent) {
        this.parent = parent;
    }

    @Override
    public ITreeNode getParent() {
        return parent;
    }

    /**
     * Sorts the stored list in place on each call and returns it, or null if nothing was ever
     * added.
     */
    @Override
    public List<Handbook> getChilds() {
        if (childs != null) {
            Collections.sort(childs, this);
        }
        return childs;
    }

    @Override
    public void iterator() {

    }

    @Override
    public boolean childEnable() {
        return !sfwj;
    }

    /**
     * A node with no parent is level 1, so a child of a child of the root is 1 + 1 + 1 = 3, found
     * by recursing up to the root.
     */
    @Override
    public int getLevel() {
        return getParent() == null ? 1 : getParent().getLevel() + 1;
    }

    /**
     * Ascending by PXH; Integer.compare avoids the overflow that subtracting two large values
     * could give. Both arguments must be Handbook instances.
     */
    @Override
    public int compare(ITreeNode lhs, ITreeNode rhs) {
        return Integer.compare(((Handbook) lhs).getPxh(), ((Handbook) rhs).getPxh());
    }

    /**
     * A folder whose first child is also a folder gets 1. A folder with no children, or whose
     * first child is a leaf, gets 2. A leaf gets 3. Only the first child is checked, and after
     * getChilds has sorted the list that is the child with the lowest PXH.
     */
    public void setViewType() {
        if (this.childEnable()) {
            if (childs != null && childs.size() > 0 && (childs.get(0).childEnable())) {
                this.setViewType(1);
            } else {
                this.setViewType(2);
            }
        } else {
            this.setViewType(3);
        }
    }
}
