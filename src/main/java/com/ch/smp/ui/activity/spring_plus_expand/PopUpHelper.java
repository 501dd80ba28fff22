/*
 * Builds and places a popup menu with three entries that forward taps to a ClickCallback.
 * createPopup must run first: it creates the PopupWindow on its first call and wires the entry
 * listeners. showPopup and closePopup return early when no window exists yet. The window has a
 * transparent background and is dismissed by touches outside it.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.DensityConverter;

/**
 * "spring+"弹出框显示的视图组装
 */
public class PopUpHelper {

    /**
     * Created once by createPopup and kept for the helper's lifetime; later calls reuse it.
     */
    private PopupWindow mPopupWindow;

    /**
     * 创建弹出框视图
     */
    public void createPopup(Context context,ClickCallback callback) {
        final View popupWindowView = LayoutInflater.from(context).inflate(R.layout.item_popup_spring_plus, null);

        if (Checker.isEmpty(mPopupWindow)){
            mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);

        popupWindowView.findViewById(R.id.ll_start_chat).setOnClickListener(v -> {
            if (!Checker.isEmpty(callback)){
                callback.startChat();
            }
        });

        popupWindowView.findViewById(R.id.ll_face_group).setOnClickListener(v -> {
            if (!Checker.isEmpty(callback)){
                callback.faceToFace();
            }
        });

        popupWindowView.findViewById(R.id.ll_qr_code).setOnClickListener(v -> {
            if (!Checker.isEmpty(callback)){
                callback.qcCode();
            }
        });
    }


    public boolean isShowing(){
        return !Checker.isEmpty(mPopupWindow) && mPopupWindow.isShowing();
    }

    /**
     * 显示弹出框在哪个view
     */
    public void showPopup(View view) {
        if(Checker.isEmpty(mPopupWindow)){
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        // Horizontal offset from the anchor's left edge is the window width minus that edge minus
        // 148 dp. With width 1080, left 900 and dp2px(148) giving 444, the offset is -264.
        int perXOff = DensityConverter.getWindowWidth() - left - DensityConverter.dp2px(148);
        // Shows below the anchor, shifted by that offset and by 30 pixels down.
        mPopupWindow.showAsDropDown(view, perXOff, 30);
    }

    /**
     * 消除弹出框
     */
    public void closePopup(){
        if(Checker.isEmpty(mPopupWindow)){
            return;
        }
        mPopupWindow.dismiss();
    }

    public interface ClickCallback{
        void startChat();
        void faceToFace();
        void qcCode();
    }
}
