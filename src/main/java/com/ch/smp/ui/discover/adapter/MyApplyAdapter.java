/*
 * Backs the "my apps" list on the discover edit screen. It takes its list from DiscoverCacheData
 * once, in the constructor, then adds and removes entries in that list in place with per-item
 * change notices. Each row shows the app name in English or Chinese, an icon loaded by URL and a
 * delete badge. Tapping a row only asks the listener to delete it; the caller then removes it
 * through deleteMenuBean.
 */
package com.ch.smp.ui.discover.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ch.smp.R;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.List;
import java.util.Locale;

/**
 * 编辑页上方的“我的应用”：从缓存读出，可拖动排序，点击移除
 */
public class MyApplyAdapter extends RecyclerView.Adapter {

    /**
     * Whatever list the cache returns is edited directly by addMenuBean and deleteMenuBean and
     * shared through getMyApplyData.
     */
    private final List<DiscoverMenuNameBean> myApplyData;

    private MyApplyInterface listener;

    /**
     * Saved locale string; it falls back to the device locale in the constructor when empty. Only
     * the exact value "en_US" selects English names.
     */
    private String currentLanguage = ContextManager.optStringData("APP_LOCALE");

    public MyApplyAdapter() {
        currentLanguage = TextUtils.isEmpty(currentLanguage) ? Locale.getDefault().toString() : currentLanguage;
        myApplyData = DiscoverCacheData.getInstance().getMyApplyData();
    }

    public void setListener(MyApplyInterface listener) {
        this.listener = listener;
    }

    public List<DiscoverMenuNameBean> getMyApplyData() {
        return myApplyData;
    }

    /**
     * @return false 已在我的应用中
     */
    public boolean addMenuBean(DiscoverMenuNameBean menuBean) {
        // Duplicates are detected with equals on DiscoverMenuNameBean.
        if (myApplyData.contains(menuBean)) {
            return false;
        }
        myApplyData.add(menuBean);
        // The new item goes at the end, so the last index is what gets animated in.
        notifyItemInserted(myApplyData.size() - 1);
        return true;
    }

    public void deleteMenuBean(DiscoverMenuNameBean menuBean) {
        // Only the first equal entry is removed; an item not in the list is ignored.
        int index = myApplyData.indexOf(menuBean);
        if (index >= 0) {
            myApplyData.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_edit_cell, parent, false);
        return new MyHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder) viewHolder;
        DiscoverMenuNameBean menuBean = myApplyData.get(position);
        // Any locale other than exactly "en_US" shows the Chinese name, including other English
        // locales.
        holder.tvMenuName.setText("en_US".equals(currentLanguage) ? menuBean.getMenuName_en() : menuBean.getMenuName_cn());
        // The image path is appended to a fixed base; on load failure the default icon is shown.
        GlideImageLoader.loadBitmap(holder.ivMenuIcon, "http://discover.example:7001/smp_interfaces/" + menuBean.getMenuIcon(), new GlideImageLoader.Options().setError(R.drawable.default_icon));
        holder.ivMenuStatus.setImageResource(R.drawable.edit_discover_delete);
        // The click handler is set again on each bind so that it captures the bean now shown in
        // this row.
        holder.rlItem.setOnClickListener(v -> {
            // No listener set means taps do nothing.
            if (!Checker.isEmpty(listener)) {
                listener.deleteApply(v, menuBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return myApplyData.size();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item)
        public RelativeLayout rlItem;
        @BindView(R.id.iv_menu_icon)
        ImageView ivMenuIcon;
        @BindView(R.id.iv_menu_status)
        ImageView ivMenuStatus;
        @BindView(R.id.tv_menu_name)
        TextView tvMenuName;

        MyHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the screen that owns the adapter, to handle a tap on a row that asks for that
     * app to be removed.
     */
    public interface MyApplyInterface {
        void deleteApply(View view, DiscoverMenuNameBean nameBean);
    }
}
