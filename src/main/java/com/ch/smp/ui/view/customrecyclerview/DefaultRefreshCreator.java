/*
 * Supplies the pull-down panel for RefreshRecyclerView: a grid of the "my apps" entries held in
 * DiscoverCacheData, plus an edit button. getRefreshView inflates the panel and fills it.
 * initDataAndListener can be called again later to rebuild the cells from the cache, and it does
 * nothing before the panel exists. The edit button and each cell first collapse the panel when the
 * creator is attached to a list, then pass the event to the MyApplyClick listener given at
 * construction.
 */
package com.ch.smp.ui.view.customrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ch.smp.ui.utils.LocaleUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;

/**
 * 会话列表下拉露出的“我的应用”：点击应用打开它，点击编辑进入我的应用编辑页
 */
public class DefaultRefreshCreator extends RefreshViewCreator {

    /**
     * Each menu's icon path is appended to this prefix to form the image address.
     */
    private static final String ICON_ROOT = "http://discover.example:7001/smp_interfaces/";

    /**
     * Must not be null, because the click handlers call it without a check.
     */
    private final MyApplyClick mListener;
    private View mRoot;
    private FlexboxLayout mApplyContainer;

    public DefaultRefreshCreator(MyApplyClick listener) {
        mListener = listener;
    }

    @Override
    public View getRefreshView(Context context, ViewGroup parent) {
        mRoot = LayoutInflater.from(context).inflate(R.layout.view_refresh_my_apply, parent, false);
        mApplyContainer = mRoot.findViewById(R.id.fl_my_apply);
        mRoot.findViewById(R.id.tv_my_apply_edit).setOnClickListener(v -> {
            // mRecyclerView is set only by addRefreshViewCreator; when it is unset, the collapse
            // is skipped and the listener is still called.
            if (mRecyclerView != null) {
                mRecyclerView.closeRefreshView();
            }
            mListener.editModule();
        });
        initDataAndListener();
        return mRoot;
    }

    /**
     * 按缓存中的我的应用重建应用格子
     */
    public void initDataAndListener() {
        if (mRoot == null) {
            return;
        }
        Context context = mRoot.getContext();
        boolean isCn = LocaleUtil.isCn(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Clearing the container first makes repeated calls replace the cells instead of appending
        // to them. An empty cache leaves the container empty.
        mApplyContainer.removeAllViews();
        for (DiscoverMenuNameBean menu : DiscoverCacheData.getInstance().getMyApplyData()) {
            View cell = inflater.inflate(R.layout.item_discover_cell, mApplyContainer, false);
            ((TextView) cell.findViewById(R.id.tv_item_name)).setText(isCn ? menu.getMenuName_cn() : menu.getMenuName_en());
            // The unread badge from the shared cell layout is hidden in this panel.
            cell.findViewById(R.id.dpv_unread_count).setVisibility(View.GONE);
            ImageView icon = cell.findViewById(R.id.iv_item_icon);
            GlideImageLoader.loadBitmap(icon, ICON_ROOT + menu.getMenuIcon(), new GlideImageLoader.Options().setError(R.drawable.default_icon));
            cell.setOnClickListener(v -> {
                if (mRecyclerView != null) {
                    mRecyclerView.closeRefreshView();
                }
                // menu is captured per loop iteration, so each cell reports its own entry.
                mListener.moduleClick(menu);
            });
            mApplyContainer.addView(cell);
        }
    }

    public interface MyApplyClick {
        void moduleClick(DiscoverMenuNameBean menuNameBean);

        void editModule();
    }
}
