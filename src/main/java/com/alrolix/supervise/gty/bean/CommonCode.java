/*
 * Maps a row of the T_ZFPT_GGDMZ table to a bean and exposes it as an ITreeNode. The tree id is
 * the code column and the tree name is the content column, so setTreeId and setName write straight
 * into those fields. Parent and child links live only in memory and are filled in by callers
 * through addChild and setParent.
 */
package com.alrolix.supervise.gty.bean;

import com.fenrito.android.platform.util.tree.ITreeNode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "T_ZFPT_GGDMZ")
public class CommonCode implements ITreeNode {
    /**
     * 代码值编号
     */
    @Column(name = "DMZBH", isId = true)
    private String code;

    /**
     * 代码内容
     */
    @Column(name = "DMNR")
    private String content;

    /**
     * 创建日期
     */
    @Column(name = "CJSJ")
    private String cjsj;

    /**
     * 创建人
     */
    @Column(name = "CJR")
    private String cjr;

    /**
     * 修改时间
     */
    @Column(name = "XGSJ")
    private String xgsj;

    /**
     * 修改人
     */
    @Column(name = "XGR")
    private String xgr;

    /**
     * 是否有效
     */
    @Column(name = "SFYX")
    private String sfyx;

    /**
     * 数据优先级
     */
    @Column(name = "ZXPRIORITY")
    private String zxpriority;


    private boolean childEnable;

    public boolean isChildEnable() {
        return childEnable;
    }

    public void setChildEnable(boolean childEnable) {
        this.childEnable = childEnable;
    }

    public String getZxpriority() {
        return zxpriority;
    }

    public void setZxpriority(String zxpriority) {
        this.zxpriority = zxpriority;
    }

    public String getSfyx() {
        return sfyx;
    }

    public void setSfyx(String sfyx) {
        this.sfyx = sfyx;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getCjr() {
        return cjr;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getXgr() {
        return xgr;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    @Override
    public void setTreeId(String tid) {
        setCode(tid);
    }

    @Override
    public String getTreeId() {
        return getCode();
    }

    @Override
    public String getName() {
        return getContent();
    }

    @Override
    public void setName(String name) {
        this.setContent(name);
    }

    @Override
    public void iterator() {

    }

    @Override
    public boolean childEnable() {
        return isChildEnable();
    }

    @Override
    public int getLevel() {
        return 0;
    }


    /**
     * Null until the first addChild. getChilds returns this list itself, so a null result means no
     * child was ever added.
     */
    List<CommonCode> children;
    ITreeNode parent;

    /**
     * Creates the list on first use and skips a child already present by equals. CommonCode does
     * not override equals, so duplicates are judged by identity. A child that is not a CommonCode
     * fails the cast.
     */
    @Override
    public void addChild(ITreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        if (!children.contains(child)) {
            children.add((CommonCode) child);
        }
    }

    /**
     * Does nothing when no child has been added.
     */
    @Override
    public void removeChild(ITreeNode child) {
        if (children != null) {
            children.remove(child);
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
     * Returns the live list, so any caller that changes it changes this node's children.
     */
    @Override
    public List<CommonCode> getChilds() {
        return children;
    }

}
