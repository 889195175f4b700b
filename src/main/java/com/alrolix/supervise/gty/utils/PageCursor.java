/*
 * Tracks paged loading. init records the server's total and the page length from the first
 * response, addLoadedCount adds up the rows received, and caculateCurPageIndex and hasMore derive
 * the next page number and whether to keep going. Until init succeeds the total stays -1, so
 * hasMore is true and the page index is 1. init takes effect only once until reset is called.
 */
package com.alrolix.supervise.gty.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: PageCursor<br>
 * Description: 页面游标，用于控制分页控件的使用<br>
 */
public class PageCursor {

    private int mPageLength = -1;  // 页面的长度
    private int mTotalCount = -1; // 数据的总量(-1的情况是不用做分页)
    private int mLoadedCount = 0; // 已经加载的数据
    private boolean isInited = false;

    public PageCursor() {
    }

    /**
     * 游标的初始化
     *
     * @param totalCount           后台给出的数据总量
     * @param firstReqDataSize    第一次请求的数据量
     */
    public void init(int totalCount, int firstReqDataSize) {
        // Ignored when already initialised or when either count is not positive; a total of 0
        // leaves the cursor uninitialised.
        if (!isInited && totalCount > 0 && firstReqDataSize > 0) {
            mTotalCount = totalCount;
            mPageLength = firstReqDataSize >= totalCount ? totalCount : firstReqDataSize;// 当第一次请求数据量>=总量的时候, 说明不用分页,把页面长度设置为总量即可
            isInited = true;
        }
    }

    /**
     * 计算当前请求的页号(给后台向服务器传页号的时候,服务器那边是下面公式的结果)
     */
    public int caculateCurPageIndex() {
        // Integer division: with a page length of 20 and 40 rows loaded, 40 / 20 + 1 = 3, and 45
        // loaded still gives 3.
        return mPageLength == -1 ? 1 : mLoadedCount / mPageLength + 1;
    }

    /**
     * 是否还有更多分页....
     */
    public boolean hasMore() {
        return (mTotalCount == -1 || mLoadedCount < mTotalCount);
    }

    /**
     * 添加加载完成的页长
     */
    public void addLoadedCount(int cLen) {
        mLoadedCount += cLen;
    }

    /**
     * 需要重新初始化调用这个方法然后init
     */
    public void reset() {
        isInited = false;
        mPageLength = -1;
        mTotalCount = -1;
        mLoadedCount = 0;
    }


    public void initWithResponse(JSONObject response) {
        // A missing TotalCount becomes 0, which init then ignores.
        int totalCount = response.optInt("TotalCount", 0);
        JSONArray arrayData = response.optJSONArray("ArrayData");
        int firstReqDataSize = arrayData != null? arrayData.length(): 0;
        this.init(totalCount, firstReqDataSize);
    }

    public boolean isInited(){
        return isInited;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getLoadedCount() {
        return mLoadedCount;
    }
}
