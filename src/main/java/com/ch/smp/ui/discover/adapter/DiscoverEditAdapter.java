/*
 * Shows the discover categories, each row holding a localized category name and a flexbox of menu
 * cells, each cell marked with a delete or an add badge depending on whether the menu is in
 * myApplyData. The constructor asks DiscoverCacheData for the cached JSON, parses it into the
 * category list and refreshes the adapter. A click on a cell goes to the ChangeStatusListener with
 * that cell's menu bean. setMyApplyData must be called before rows bind, as isMyApply calls
 * contains on that list.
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
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.discover.datamanager.DiscoverCacheData;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.GsonFactory;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

public class DiscoverEditAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private List<DiscoverCategoryNameBean> data ;

    private ChangeStatusListener listener;

    private List<DiscoverMenuNameBean> myApplyData;


    /**
     * Stored locale string such as "en_US"; when it is empty, the constructor uses
     * Locale.getDefault().toString(), and only the exact value "en_US" selects English names,
     * anything else the Chinese ones.
     */
    private String currentLanguage = ContextManager.optStringData("APP_LOCALE");

    public DiscoverEditAdapter() {

        currentLanguage = TextUtils.isEmpty(currentLanguage) ? Locale.getDefault().toString() : currentLanguage;

        // The list is replaced and the adapter refreshed only when the cached string and its
        // parsed list are both non-empty, so an empty cache leaves zero rows.
        DiscoverCacheData.getInstance().getAllDiscoverData( obj -> {
            if( !Checker.isEmpty(obj)) {
                List<DiscoverCategoryNameBean> tmpList =  GsonFactory.create().fromJson((String)obj, new TypeToken<List<DiscoverCategoryNameBean>>() {}.getType());
                if( !Checker.isEmpty(tmpList) ){
                    data = tmpList;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setListener(ChangeStatusListener listener) {
        this.listener = listener;
    }

    public void setMyApplyData(List<DiscoverMenuNameBean> myApplyData) {
        this.myApplyData = myApplyData;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater is built once from the first parent and reused; onBindViewHolder uses it
        // too, which works because a holder is always created before it is bound.
        if(Checker.isEmpty(inflater) ){
            inflater = LayoutInflater.from(parent.getContext());
        }

        View root = inflater.inflate(R.layout.item_discover_fl,parent,false);
        return new MyHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder) viewHolder;
        DiscoverCategoryNameBean item = data.get(position);
        holder.tvItemName.setText("en_US".equals(currentLanguage) ? item.getCategoryName_en() : item.getCategoryName_cn());
        // Holders are recycled, so the previous row's cells are removed first; otherwise cells
        // would pile up on each bind.
        holder.flDiscover.removeAllViews();

        List<DiscoverMenuNameBean> all = item.getMenuList();
        if( !Checker.isEmpty(all)){
            for(DiscoverMenuNameBean menuNameBean : all) {
                View root = inflater.inflate(R.layout.item_discover_edit_cell,  holder.flDiscover,false);
                ImageView ivMenuIcon = root.findViewById(R.id.iv_menu_icon);
                ImageView ivStatus = root.findViewById(R.id.iv_menu_status);
                TextView tvMenuName = root.findViewById(R.id.tv_menu_name);
                RelativeLayout rlItem = root.findViewById(R.id.rl_item);

                if ("en_US".equals(currentLanguage)) {
                    tvMenuName.setText(menuNameBean.getMenuName_en());
                } else {
                    tvMenuName.setText(menuNameBean.getMenuName_cn());
                }

                //加载图标
                GlideImageLoader.loadBitmap(ivMenuIcon,"http://discover.example:7001/smp_interfaces/" + menuNameBean.getMenuIcon(), new GlideImageLoader.Options().setError(R.drawable.default_icon));

                // The badge shows delete for a menu already in myApplyData and add for any other.
                if (isMyApply(menuNameBean)) {
                    ivStatus.setImageResource(R.drawable.edit_discover_delete);
                } else {
                    ivStatus.setImageResource(R.drawable.edit_discover_add);
                }

                // Each lambda keeps its own menu bean, and the listener is looked up at click
                // time, so one set after binding still gets clicks.
                rlItem.setOnClickListener( v -> {
                    if( !Checker.isEmpty(listener)){
                        listener.switchStatus(v,menuNameBean);
                    }
                });

                holder.flDiscover.addView(root);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Before the cache callback sets data, data is null and the list shows no rows.
        return Checker.isEmpty(data) ? 0  : data.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item_name)
        TextView tvItemName;
        @BindView(R.id.fl_discover)
        FlexboxLayout flDiscover;
        @BindView(R.id.tv_item_has_update_label)
        TextView tvItemHasUpdateLabel;
        @BindView(R.id.tv_item_download_label)
        TextView tvItemDownloadLabel;

        MyHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Both labels are hidden when the holder is created, and binding never shows them
            // again.
            tvItemDownloadLabel.setVisibility(View.GONE);
            tvItemHasUpdateLabel.setVisibility(View.GONE);
        }

    }


    /**
     * Membership uses DiscoverMenuNameBean's equals, and myApplyData must be non-null here.
     */
    private boolean isMyApply(DiscoverMenuNameBean menuBean) {
        return myApplyData.contains(menuBean);
    }

    /**
     * Receives the clicked cell view and its menu bean.
     */
    public interface ChangeStatusListener {
        void switchStatus(View v, DiscoverMenuNameBean menuBean);
    }
}
