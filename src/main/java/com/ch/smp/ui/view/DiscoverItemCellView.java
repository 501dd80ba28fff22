/*
 * One cell of the discover grid, showing a menu entry's localized name. For modules installed on
 * the device, it grays the icon when the module's files are absent. setCell binds a menu bean and
 * relies on getRealPath to map the module URL to a path under the app's widget directory.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.ui.bean.DiscoverMenuNameBean;
import com.ch.smp.ui.utils.LocaleUtil;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.io.File;

public class DiscoverItemCellView extends ConstraintLayout {

    private ImageView  mItemIcon;
    private TextView   mItemName;
    private ImageView  mCellNew;
    private static final String HTTP_MODULE = "0";
    /**
     * Menu type for modules on the device; only these get the file check.
     */
    private static final String LOCAL_MODULE = "1";

    public DiscoverItemCellView(Context context) {
        this(context, null, 0);
    }

    public DiscoverItemCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DiscoverItemCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_discover_cell, null, false);
        addView(view);
        mItemIcon = view.findViewById(R.id.iv_item_icon);
        mItemName = view.findViewById(R.id.tv_item_name);
        mCellNew = view.findViewById(R.id.iv_cell_new);

    }

    public void setCell(DiscoverMenuNameBean menu){

        // Chinese name when the locale is Chinese, English otherwise.
        mItemName.setText(LocaleUtil.isCn(getContext())?menu.getMenuName_cn():menu.getMenuName_en());

        //模块类型为本地的情况下对于灰度的处理
        if(LOCAL_MODULE.equals(menu.getMenuType())) {
            String realPath = getRealPath(menu.getUrl());
            File file = new File(realPath);
                // Saturation 0 grays the icon of a missing module. An existing module clears any
                // earlier filter, so a rebound cell shows full color.
                if (!file.exists()) {
                    ColorMatrix cm = new ColorMatrix();
                    // 0.0f是完全灰色 1.0f是原彩
                    cm.setSaturation(0.0f);
                    ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(cm);
                    mItemIcon.setColorFilter(grayColorFilter);
                }else{
                    mItemIcon.setColorFilter(null);
                }
        }

        this.setOnClickListener(v->{

        });
    }

    private String getRealPath(String path){
        //为微件模块在手机中真实的路径做映射
        String realPath = path;
        if(!Checker.isEmpty(path) && path.startsWith("SMP")){
            File dataDir = ContextManager.getApplicationContext().getFilesDir().getParentFile();
            File widgetDir = new File(dataDir, "widget");
            realPath = path.replace("SMP://", widgetDir.getAbsolutePath() + "/");
        }
        return  realPath;
    }
}
