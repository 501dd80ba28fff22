/*
 * Renders one discover category: its localized name, an update and download indicator pair, and a
 * flex container holding one DiscoverItemCellView per menu entry. setItem drives the binding. It
 * asks isShowUpdate whether any local module has a saved version that differs from the online one,
 * then rebuilds the cells through wrapCell.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.utils.LocaleUtil;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class DiscoverItemVIew extends ConstraintLayout {

    private TextView           mItemName;
    private ImageView          mHasUpdate;
    private ImageView          mDownload;
    private FlexboxLayout mItemCellContainer;

    public DiscoverItemVIew(Context context) {
        this(context, null, 0);
    }

    public DiscoverItemVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DiscoverItemVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Views are looked up once here; setItem can be called again to rebind the same view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_discover, null, false);
        addView(view);
        mItemName = view.findViewById(R.id.tv_item_name);
        mHasUpdate = view.findViewById(R.id.iv_item_has_update);
        mDownload = view.findViewById(R.id.iv_item_download);
        mItemCellContainer = view.findViewById(R.id.fbl_cell_container);
    }

    public void setItem(DiscoverCategoryNameBean category){

        // Both indicators share one visibility, so they always appear and disappear together.
        if(isShowUpdate(category)) {
            mHasUpdate.setVisibility(VISIBLE);
            mDownload.setVisibility(VISIBLE);
        }else{
            mHasUpdate.setVisibility(GONE);
            mDownload.setVisibility(GONE);
        }
        // Chinese category name when the locale is Chinese, English otherwise.
        mItemName.setText(LocaleUtil.isCn(getContext())?category.getCategoryName_cn():category.getCategoryName_en());
        //初始化子模块
        wrapCell(category.getMenuList());
    }

    private void wrapCell(List<DiscoverMenuNameBean> cells){

        // Cleared first, so rebinding replaces the old cells instead of adding to them.
        mItemCellContainer.removeAllViews();
        if(!Checker.isEmpty(cells)){
            for (DiscoverMenuNameBean cell:cells) {
                // Each cell is a new view bound to one menu entry, added in list order.
                DiscoverItemCellView view = new DiscoverItemCellView(getContext());
                view.setCell(cell);
                mItemCellContainer.addView(view);
            }
        }
    }

    /**
     * 比较在线的应用扫描是查看某一分类下是否有模块需要更新
     * @param discoverCategoryNameBean
     * @return true  有应用更新
     */
    private boolean isShowUpdate(DiscoverCategoryNameBean discoverCategoryNameBean){
        // A category with an empty id or no menus never shows an update.
        if(!Checker.isEmpty(discoverCategoryNameBean.getId()) && !Checker.isEmpty(discoverCategoryNameBean.getMenuList())){

            List<DiscoverMenuNameBean> menuList = discoverCategoryNameBean.getMenuList();
            for (DiscoverMenuNameBean menu : menuList) {
                // Only modules installed on the device are compared; web entries are skipped.
                if ("1".equals(menu.getMenuType())) {
                    // Looks up the saved copy of the module in preferences, keyed by its model id.
                    DiscoverMenuNameBean local = PreferenceHelper
                            .getInstance(ContextManager.getApplicationContext())
                            .getData(menu.getModelId(), DiscoverMenuNameBean.class);
                    // Versions are compared as strings for inequality only. A stored 1.0 against
                    // an online 1.1 returns true, and so would an online version lower than the
                    // stored one. The first such module ends the scan.
                    if (!Checker.isEmpty(local) && local.getModelId().equals(menu.getModelId())
                            && !local.getModelVersion().equals(menu.getModelVersion())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }
}
