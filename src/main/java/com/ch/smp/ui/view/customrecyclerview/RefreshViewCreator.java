package com.ch.smp.ui.view.customrecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * {@link RefreshRecyclerView} 顶部下拉区域的内容
 */
public abstract class RefreshViewCreator {

    /** 持有本区域的列表，由 addRefreshViewCreator 设置 */
    protected RefreshRecyclerView mRecyclerView;

    /** 创建下拉区域的视图 */
    public abstract View getRefreshView(Context context, ViewGroup parent);

    /**
     * 拖动中
     *
     * @param currentDragHeight 当前露出的高度
     * @param refreshViewHeight 视图的完整高度
     */
    public void onPull(int currentDragHeight, int refreshViewHeight) {
    }

    /** 区域已完全展开 */
    public void onOpened() {
    }

    /** 区域已收起 */
    public void onClosed() {
    }
}
