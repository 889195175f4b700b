package com.alrolix.supervise.gty.view;

import java.util.List;

/**
 * getItems(rootItem) and getItemValues(rootValue) take the parent level's items or values and
 * return the next level.
 */
public interface DataSource {

    /**
     * 根据Index下标返回结果集中对应的值
     * @param index 下标
     * @return
     */
    public String getItemValue(int index);

    /**
     * 获取列表的展示项
     * @return
     */
    public List<String> getItems();

    /**
     * 获取列表的展示项
     * @param rootItem 父代指标项
     * @return
     */
    public List<String> getItems(List<String> rootItem);

    /**
     * 获取列表的值
     * @param rootValue 父代指标项值
     * @return
     */
    public List<String> getItemValues(List<String> rootValue);

    /**
     * 是否单选
     * @return
     */
    public boolean singleChoice();
}
