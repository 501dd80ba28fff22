/*
 * Sets one compound drawable on a TextView from a resource id, either at half its minimum size or
 * scaled by a factor. Every setter calls setCompoundDrawables with the other three sides null, so
 * an earlier drawable on another side is cleared. A bad id yields a null drawable instead of an
 * exception.
 */
package com.ralmerex.SocialNetwork.library.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.ralmerex.SocialNetwork.library.core.ContextManager;

public final class TextViewDrawableUtils {

	/**
	 * Ids of zero or less skip loading and return null, which clears that side of the TextView.
	 */
	private static Drawable getDrawable(int id_img) {
		Drawable img = null;
		if (id_img > 0) {
			try {
				img = ContextManager.getResources().getDrawable(
						id_img);
				// Shifting right by one halves each side, e.g. a 48x48 minimum size gives 24x24
				// bounds.
				img.setBounds(0, 0, img.getMinimumWidth() >> 1,
						img.getMinimumHeight() >> 1);
			} catch (Exception e) {
				// A resource that cannot be loaded or sized gives null instead of failing the
				// caller.
				img = null;
			}
		}
		return img;
	}

	private static Drawable getDrawable(int id_img, float scale) {
		Drawable img = null;
		if (id_img > 0) {
			try {
				img = ContextManager.getResources().getDrawable(
						id_img);
				// Each side is scaled and truncated, e.g. 48 * 1.5 = 72.0 gives 72, and a scale of
				// 0.5 matches the unscaled overload.
				final int weidth = (int)(img.getMinimumWidth() * scale);
				final int height = (int) (img.getMinimumHeight() * scale);
				img.setBounds(0, 0, weidth, height);
			} catch (Exception e) {
				img = null;
			}
		}
		return img;
	}

	public static void setBottomDrawable(TextView tv, int id_img) {
		// setCompoundDrawables uses the bounds set above, so the halved or scaled size is kept.
		tv.setCompoundDrawables(null, null, null, getDrawable(id_img));
	}

	public static void setBottomDrawable(TextView tv, int id_img, float scale) {
		tv.setCompoundDrawables(null, null, null, getDrawable(id_img, scale));
	}

	public static void setLeftDrawable(TextView tv, int id_img) {
		tv.setCompoundDrawables(getDrawable(id_img), null, null, null);
	}

	public static void setLeftDrawable(TextView tv, int id_img, float scale) {
		tv.setCompoundDrawables(getDrawable(id_img, scale), null, null, null);
	}

	public static void setRightDrawable(TextView tv, int id_img) {
		tv.setCompoundDrawables(null, null, getDrawable(id_img), null);
	}

	public static void setRightDrawable(TextView tv, int id_img, float scale) {
		tv.setCompoundDrawables(null, null, getDrawable(id_img, scale), null);
	}

	public static void setTopDrawable(TextView tv, int id_img) {
		tv.setCompoundDrawables(null, getDrawable(id_img), null, null);
	}

	public static void setTopDrawable(TextView tv, int id_img, float scale) {
		tv.setCompoundDrawables(null, getDrawable(id_img, scale), null, null);
	}
	
	/**
	 * The private constructor stops instantiation of this static helper.
	 */
	private TextViewDrawableUtils() {
	}
}
