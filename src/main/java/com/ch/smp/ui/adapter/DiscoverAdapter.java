/*
 * Binds the discover page list: each row is a DiscoverCategoryNameBean whose menu entries are
 * inflated as cells into a FlexboxLayout. Row 0 is the local favourites category created in the
 * constructor; setmData replaces everything after it and setLocalData fills its menus.
 * Per-category update state lives in two maps keyed by category id, isUpdatingMap and
 * updatingStatus, which onBindViewHolder reads to choose between a progress label, an update
 * button, an edit button or no label. Clicks are reported through OnRecyclerViewItemClickListener
 * after the chosen menu is stored into the category bean with setData.
 */
package com.ch.smp.ui.adapter;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.bean.DiscoverCategoryNameBean;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.DensityConverter;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 发现页面的适配器
 */
public class DiscoverAdapter extends RecyclerView.Adapter {
    /**
     * Menu URLs equal to one of these entries keep their icon in colour even when the widget file
     * is absent.
     */
    private final String[] ignores = new String[]{"/lamj", "/faceiddk"};
    private List<DiscoverCategoryNameBean> mData;
    private LayoutInflater inflater;
    private OnRecyclerViewItemClickListener itemClickListener;
    /**
     * Category id to whether an update is running; setIsUpdatingMap swaps in the caller's map, so
     * caller and adapter then share one instance.
     */
    private Map<String, Boolean> isUpdatingMap;
    /**
     * Category id to progress value; onBindViewHolder shows it as a percentage, and
     * Integer.MAX_VALUE hides the mask instead.
     */
    private Map<String, Integer> updatingStatus;
    private DiscoverCategoryNameBean localBean;
    /**
     * Locale string that isEnglish checks to choose between the _en and _cn names.
     */
    private String currentLanguage;

    public DiscoverAdapter(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        itemClickListener = onRecyclerViewItemClickListener;
        mData = new ArrayList<>();
        isUpdatingMap = new HashMap<>();
        updatingStatus = new HashMap<>();
        localBean = new DiscoverCategoryNameBean();
        localBean.setCategoryName_cn("我的应用");
        localBean.setCategoryName_en("Favourites");
        mData.add(localBean);
        // Prefers the stored APP_LOCALE value; when it is empty, falls back to the stored
        // system_local value on Android N and later, or to Locale.getDefault() on older versions.
        currentLanguage = ContextManager.optStringData("APP_LOCALE");
        if (Checker.isEmpty(currentLanguage)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLanguage = ContextManager.optStringData("system_local");
            } else {
                currentLanguage = Locale.getDefault().toString();
            }
        }
    }

    public void putUpdatingStatus(String key, int status) {
        updatingStatus.put(key, status);
    }

    public Integer getUpdatingStatus(String key) {
        return updatingStatus.get(key);
    }

    public List<DiscoverCategoryNameBean> getmData() {
        return mData;
    }

    /**
     * Keeps index 0 and swaps the rest: with four items it removes indices 3, 2 and 1 from the
     * end, then inserts data from index 1. Unlike setLocalData it does not call
     * notifyDataSetChanged.
     */
    public void setmData(List<DiscoverCategoryNameBean> data) {
        int num = mData.size();
        if (num == 1) {
            mData.addAll(1, data);
        } else {
            for (int i = num - 1; i > 0; i--) {
                mData.remove(i);
            }
            mData.addAll(1, data);
        }
    }

    //设置本地应用
    public void setLocalData(List<DiscoverMenuNameBean> datas) {
        // Changes the bean already held at index 0, so the favourites row is updated in place.
        localBean.setMenuList(datas);
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setIsUpdatingMap(Map<String, Boolean> isUpdating) {
        this.isUpdatingMap = isUpdating;
    }

    public Map<String, Boolean> getIsUpdatingMap() {
        return isUpdatingMap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cached inflater is also used by onBindViewHolder to inflate cells, which relies on a
        // holder having been created first.
        if (Checker.isEmpty(inflater)) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.item_discover_fl, parent, false);
        return new DiscoverAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder myHolder = (MyHolder) holder;
        // Clears cells left from a previous binding of this holder before the current menus are
        // added.
        myHolder.flDiscover.removeAllViews();
        DiscoverCategoryNameBean cate = mData.get(position);
        myHolder.setId(cate);
        Boolean isUpdating = isUpdatingMap.get(myHolder.cateId);
        if (!Checker.isEmpty(isUpdating) && isUpdating) {
            myHolder.vMasked.setVisibility(View.VISIBLE);
            myHolder.tvItemHasUpdateLabel.setVisibility(View.VISIBLE);
            myHolder.tvItemDowloadLabel.setVisibility(View.VISIBLE);
            // Integer.MAX_VALUE hides the mask while keeping both labels; any other value is shown
            // as progress, so 45 becomes 45%.
            if (Integer.MAX_VALUE == updatingStatus.get(myHolder.cateId)) {
                myHolder.vMasked.setVisibility(View.GONE);

            } else {
                String text = String.valueOf(updatingStatus.get(myHolder.cateId)) + "%";
                if (Long.MAX_VALUE == updatingStatus.get(myHolder.cateId)) {
                    text = StringUtils.getStringFromResouce(R.string.fragment_retry);
                }
                myHolder.tvItemDowloadLabel.setText(text);
                myHolder.vMasked.setVisibility(View.VISIBLE);
            }
        } else {
            myHolder.vMasked.setVisibility(View.GONE);
            boolean isShowUpdate = isShowUpdate(myHolder.module);
            //只有模块分类有版本号，假数据显示编辑按钮
            if (Checker.isEmpty(myHolder.cateId)) {
                // Categories with an empty id get an edit button that calls handlerEdit instead of
                // the update labels.
                myHolder.tvItemHasUpdateLabel.setVisibility(View.GONE);
                myHolder.tvItemDowloadLabel.setVisibility(View.VISIBLE);
                myHolder.tvItemDowloadLabel.setText(R.string.edit);
                myHolder.tvItemDowloadLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                // Sets the label to 48 by 24 dp, converted to pixels, on its existing layout
                // params.
                myHolder.tvItemDowloadLabel.getLayoutParams().width = DensityConverter.dp2px(48);
                myHolder.tvItemDowloadLabel.getLayoutParams().height = DensityConverter.dp2px(24);

                myHolder.tvItemDowloadLabel.setTextColor(Color.parseColor("#3A65AE"));
                myHolder.tvItemDowloadLabel.setBackgroundResource(R.drawable.shape_blue_line_rectang);
                myHolder.tvItemDowloadLabel.setOnClickListener(v -> {
                    if (!Checker.isEmpty(itemClickListener)) {
                        itemClickListener.handlerEdit();
                    }
                });
            } else if (Checker.isEmpty(myHolder.module) || !isShowUpdate) {
                // A category with no type-1 module, or whose module is not newer than the stored
                // copy, shows no labels.
                myHolder.tvItemHasUpdateLabel.setVisibility(View.GONE);
                myHolder.tvItemDowloadLabel.setVisibility(View.GONE);
            } else {
                myHolder.tvItemHasUpdateLabel.setVisibility(View.VISIBLE);
                myHolder.tvItemDowloadLabel.setVisibility(View.VISIBLE);
                myHolder.tvItemDowloadLabel.setTextColor(Color.WHITE);
                myHolder.tvItemDowloadLabel.setBackgroundResource(R.drawable.ic_discover_download);
                myHolder.tvItemDowloadLabel.setText(R.string.click_to_update);
                myHolder.tvItemDowloadLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                myHolder.tvItemDowloadLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecks the map at click time, so a tap while an update is already
                        // running for this category does nothing.
                        Boolean isUpdating = isUpdatingMap.get(myHolder.cateId);
                        if (!Checker.isEmpty(isUpdating) && isUpdating) {
                            return;
                        }
                        if (!Checker.isEmpty(itemClickListener)) {
                            // The module to update travels inside the category bean via setData,
                            // so the listener reads it from cate.
                            cate.setData(myHolder.module);
                            itemClickListener.updateModule(cate);
                        }
                    }
                });
            }
        }
        // A locale such as en_US shows the _en name and zh_CN the _cn name.
        myHolder.tvItemName.setText(isEnglish() ? cate.getCategoryName_en() : cate.getCategoryName_cn());
        List<DiscoverMenuNameBean> menuList = cate.getMenuList();
        if (!Checker.isEmpty(menuList)) {
            for (DiscoverMenuNameBean menuNameBean : menuList) {
                if (!Checker.isEmpty(menuNameBean)) {
                    View view = inflater.inflate(R.layout.item_discover_cell, myHolder.flDiscover, false);
                    TextView tv = view.findViewById(R.id.tv_item_name);
                    TextView tvUnread = view.findViewById(R.id.dpv_unread_count);
                    // Counts above 99 show as 99+, so 150 becomes 99+ while 5 stays 5; zero,
                    // negative or empty counts hide the badge. The count must parse as an integer
                    // after trimming.
                    if (!Checker.isEmpty(menuNameBean.getMsgCount()) && Integer.parseInt(menuNameBean.getMsgCount().trim()) > 0) {
                        tvUnread.setText(Integer.parseInt(menuNameBean.getMsgCount().trim()) > 99 ? "99+" : menuNameBean.getMsgCount());
                        tvUnread.setVisibility(View.VISIBLE);
                    } else {
                        tvUnread.setVisibility(View.GONE);
                    }
                    ImageView iv = view.findViewById(R.id.iv_item_icon);
                    if (isEnglish()) {
                        tv.setText(menuNameBean.getMenuName_en());
                    } else {
                        tv.setText(menuNameBean.getMenuName_cn());
                    }
                    GlideImageLoader.loadBitmap(iv, "http://server.example:7001/smp_interfaces/" + menuNameBean.getMenuIcon(), new GlideImageLoader.Options().setError(R.drawable.default_icon));

                    if ("1".equals(menuNameBean.getMenuType()) && !Checker.isEmpty(menuNameBean.getUrl())) {
                        String pathUrl = menuNameBean.getUrl();
                        File dataDir = ContextManager.getApplicationContext().getFilesDir().getParentFile();
                        File widgetDir = new File(dataDir, "widget");
                        String url = pathUrl.replace("SMP://",widgetDir.getAbsolutePath()+"/");
                        if (!new File(url).exists()) {
                            ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                            iv.setColorFilter(filter);
                        } else {
                            iv.setColorFilter(null);
                        }
                        //忽略部分应用
                        if(isIgnore(menuNameBean.getUrl())) {
                            // Ignored URLs always show in colour, overriding the greyscale filter
                            // set just above.
                            iv.setColorFilter(null);
                        }
                    } else {
                        iv.setColorFilter(null);
                    }

                    view.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            // The same category bean serves every cell, so setData overwrites the
                            // menu stored by any earlier click before onItemClick runs.
                            cate.setData(menuNameBean);
                            itemClickListener.onItemClick(cate);
                        }
                    });
                    myHolder.flDiscover.addView(view);
                    // While the mask is visible it gets an empty click listener, which makes it
                    // clickable so taps on it are taken without any action.
                    if (myHolder.vMasked.getVisibility() == View.VISIBLE) {
                        myHolder.vMasked.setOnClickListener(v -> {
                        });
                    }
                }
            }
        }
    }

    /**
     * 判断模块是否被忽略
     */
    private boolean isIgnore(String url) {
            // Exact string match, so a URL with extra path or query text is not ignored.
            return Arrays.asList(ignores).contains(url);
    }

    /**
     * True when en appears anywhere in the locale string; an empty locale means the Chinese names.
     */
    private boolean isEnglish() {
        return (!Checker.isEmpty(currentLanguage) ? currentLanguage.contains("en") : false);
    }

    //判断模块是否可更新
    private boolean isShowUpdate(DiscoverMenuNameBean module) {
        // Shows update when nothing is stored under the module id, or when the stored copy has the
        // same id and a lower integer version, e.g. stored 3 and server 4. A null module never
        // shows update.
        boolean showUpdate = false;
        if (!Checker.isEmpty(module)) {
            DiscoverMenuNameBean localModule = ContextManager.optObjectData(module.getModelId(), DiscoverMenuNameBean.class);
            if (!Checker.isEmpty(localModule)) {
                if ((module.getModelId().equals(localModule.getModelId())) && (Integer.valueOf(localModule.getModelVersion()) < Integer.valueOf(module.getModelVersion()))) {
                    showUpdate = true;
                }
            } else {
                showUpdate = true;
            }
        }
        return showUpdate;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        public TextView tvItemName, tvItemHasUpdateLabel, tvItemDowloadLabel;
        public FlexboxLayout flDiscover;
        public View vMasked;
        public DiscoverMenuNameBean module;
        public String cateId;
        public String moduleVersion;

        public MyHolder(View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            tvItemDowloadLabel = itemView.findViewById(R.id.tv_item_download_label);
            tvItemHasUpdateLabel = itemView.findViewById(R.id.tv_item_has_update_label);
            flDiscover = itemView.findViewById(R.id.fl_discover);
            vMasked = itemView.findViewById(R.id.v_masked);
        }

        /**
         * Sets module only for categories with a non-empty id and menus; if several menus have
         * type 1, the last one wins.
         */
        void setId(DiscoverCategoryNameBean cate) {
            if (!Checker.isEmpty(cate)) {
                cateId = cate.getId();
                if (!Checker.isEmpty(cateId) && !Checker.isEmpty(cate.getMenuList())) {
                    List<DiscoverMenuNameBean> menuList = cate.getMenuList();
                    for (DiscoverMenuNameBean bean : menuList) {
                        if ("1".equals(bean.getMenuType())) {
                            module = bean;
                            moduleVersion = bean.getModelVersion();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each callback receives the category bean with the chosen menu already placed in it by
     * setData.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(DiscoverCategoryNameBean data);

        void updateModule(DiscoverCategoryNameBean cate);

        void handlerEdit();
    }

}
