/*
 * Shows a person's or a conversation's avatar by throwing away this layout's children on each call
 * and adding freshly built image views. Staff avatars are loaded through the image loader from the
 * photo server path plus the staff icon name. Male or female default drawables are chosen by the
 * sex field, and corners are rounded by the shared transformation. Staff lists are shown either as
 * one image or as a grid layout chosen by list size, which fillAvatar fills child by child.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ch.smp.R;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.image.GlideImageLoader;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * desc: 头像图片
 */

public class AvatarImageView extends LinearLayout {


    /**
     * Placeholder, error and fallback all use the male drawable, so the view never shows empty
     * while loading or after a failed load.
     */
    GlideImageLoader.Options maleOptions = new GlideImageLoader.Options()
            .setError(R.drawable.ic_avatar_male)
            .setFallback(R.drawable.ic_avatar_male)
            .setPlaceHolder(R.drawable.ic_avatar_male);

    /**
     * Same as maleOptions, with the female drawable.
     */
    GlideImageLoader.Options femaleOptions = new GlideImageLoader.Options()
            .setError(R.drawable.ic_avatar_female)
            .setFallback(R.drawable.ic_avatar_female)
            .setPlaceHolder(R.drawable.ic_avatar_female);
    //头像边角
    private int mBgCorner;
    //圆角渲染器
    private RoundedCornersTransformation mBgCornerTransformation;


    /**
     * The other two constructors delegate here, so the corner radius and its transformation are
     * built once per view whatever constructor is used.
     */
    public AvatarImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgCorner = getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.dimen_conversation_avatar_bg_corner);
        // Radius comes from the conversation avatar dimension in pixels, with no margin.
        mBgCornerTransformation = new RoundedCornersTransformation(getContext(),
                mBgCorner,
                0);
    }

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * 设置头像
     *
     * @param info 人物信息
     */
    public void setAvatar(StaffInfo info) {
        // Every setter starts this way, so repeated calls replace the avatar instead of stacking
        // images.
        removeAllViews();
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        // A null info gets the male drawable directly, without rounded corners.
        if (info == null) {
            GlideImageLoader.loadImage(iv, R.drawable.ic_avatar_male);
        } else {
            // The URL is the photo prefix plus the icon name. Sex "0" picks the male defaults; any
            // other value, null included, picks the female ones.
            GlideImageLoader.loadImage(iv, "http://photo-server.example:7001/smp_interfaces/uploadfile/photo/b_" + (info == null ? "" : info.getIcon()),
                    "0".equals(info.getSex()) ? maleOptions : femaleOptions,
                    mBgCornerTransformation);
        }
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置头像
     *
     * @param avatar 字符化的头像
     */
    public void setAvatar(String avatar) {
        removeAllViews();
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        // The string is passed to the loader unchanged, with no default drawables.
        GlideImageLoader.loadImage(iv, avatar, mBgCornerTransformation);
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置头像
     *
     * @param cb 会话实体
     */
    public void setAvatar(ConversationBean cb) {
        removeAllViews();
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideImageLoader.Options options = new GlideImageLoader.Options();
        // The conversation's own icon stands in on error or when the URL is missing; no
        // placeholder is set.
        options.setError(cb.getIcon());
        options.setFallback(cb.getIcon());
        GlideImageLoader.loadImage(iv, cb.getIconUrl(), options, mBgCornerTransformation);
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置头像
     *
     * @param avatar 图片id
     */
    public void setAvatar(int avatar) {
        removeAllViews();
        ImageView iv = new ImageView(getContext());
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // Set synchronously without the loader, so no corner rounding applies.
        iv.setImageResource(avatar);
        addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置多个头像
     *
     * @param list 人物信息list
     */
    public void setAvatars(List<StaffInfo> list) {
        removeAllViews();
        // A null or empty list leaves the view empty.
        if (list == null || list.size() == 0) return;
        // Lists of one or two entries show only the first entry, as a single rounded image; a null
        // entry uses the male defaults.
        if (list.size() < 3) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true);
            StaffInfo info = list.get(0);
            GlideImageLoader.loadImage(iv, "http://photo-server.example:7001/smp_interfaces/uploadfile/photo/b_" + (info == null ? "" : info.getIcon()),
                    info == null || "0".equals(info.getSex()) ? maleOptions : femaleOptions,
                    mBgCornerTransformation);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (list.size() == 3) {
            fillAvatar(list, R.layout.layout_avatar_3);
        } else {
            // Four or more entries use the four-image layout.
            fillAvatar(list, R.layout.layout_avatar_4);
        }

    }


    /**
     * 设置多个头像
     *
     * @param list 人物信息list
     */
    public void setFaceAvatars(List<StaffInfo> list) {
        removeAllViews();
        if (list == null || list.size() == 0) return;
        // Unlike setAvatars, two entries get their own two-image layout here.
        if (list.size() == 1) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setAdjustViewBounds(true);
            StaffInfo info = list.get(0);
            GlideImageLoader.loadImage(iv, "http://photo-server.example:7001/smp_interfaces/uploadfile/photo/b_" + (info == null ? "" : info.getIcon()),
                    info == null || "0".equals(info.getSex()) ? maleOptions : femaleOptions,
                    mBgCornerTransformation);
            addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (list.size() == 2) {
            fillAvatar(list, R.layout.layout_avatar_2);
        } else if (list.size() == 3) {
            fillAvatar(list, R.layout.layout_avatar_3);
        } else {
            fillAvatar(list, R.layout.layout_avatar_4);
        }

    }

    /**
     * Inflates the grid layout without attaching it, so it takes this view's layout params, then
     * loads list entry i into child i.
     */
    private void fillAvatar(List<StaffInfo> list,
                            @LayoutRes int layoutRes) {
        ViewGroup vg = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        for (int i = 0; i < vg.getChildCount(); i++) {
            ImageView iv = (ImageView) vg.getChildAt(i);
            iv.setAdjustViewBounds(true);
            // A 1-pixel padding keeps a gap between neighbouring faces.
            iv.setPadding(1, 1, 1, 1);
            // Entries past the layout's child count are ignored.
            StaffInfo info = list.get(i);
            if (info == null) {
                GlideImageLoader.loadImage(iv, R.drawable.ic_avatar_male);
            } else {
                // Grid cells get no corner transformation.
                GlideImageLoader.loadImage(iv, "http://photo-server.example:7001/smp_interfaces/uploadfile/photo/b_" + (info == null ? "" : info.getIcon()),
                        "0".equals(info.getSex()) ? maleOptions : femaleOptions);
            }
        }
        addView(vg);
    }
}
