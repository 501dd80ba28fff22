/*
 * Shows a frame-by-frame loading animation in a borderless, transparent, undimmed dialog. The
 * allowDismiss argument, which defaults to true, controls both outside-touch cancel and
 * tap-to-close. The frame set is English or default depending on a stored or system locale string.
 * The animation is restarted in onResume and released in onPause, and every dismiss goes through
 * the state-loss-tolerant path.
 */
package com.ch.smp.ui.view;

import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.ch.smp.R;
import com.ch.smp.ui.utils.FrameAnimation;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Locale;

public class SMPLoadingView extends DialogFragment {
    private FrameAnimation frameAnimation;
    public SMPLoadingView() {

    }

    /**
     * With no allowDismiss key in the arguments, onCreateView falls back to true.
     */
    public static SMPLoadingView newInstance() {
        Bundle args = new Bundle();
        SMPLoadingView fragment = new SMPLoadingView();
        fragment.setArguments(args);
        return fragment;
    }

    public static SMPLoadingView newInstance(boolean allowDismiss) {
        Bundle args = new Bundle();
        args.putBoolean("allowDismiss",allowDismiss);
        SMPLoadingView fragment = new SMPLoadingView();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because getBoolean falls back to true here, only newInstance(false) makes the dialog
        // stay up on outside touches and taps.
        boolean allowDismiss= getArguments().getBoolean("allowDismiss",true);
        getDialog().setCanceledOnTouchOutside(allowDismiss);//点击外部取消loading
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!Checker.isEmpty(getDialog().getWindow()))
            getDialog().getWindow().setDimAmount(0f);//去除背景笼罩
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().setFormat(PixelFormat.RGBA_8888);
        View view = inflater.inflate(R.layout.loading, container);
        ImageView ivLoading=view.findViewById(R.id.iv_loading);
        // The stored APP_LOCALE comes first. When it is empty, API 24 and later read the stored
        // "system_local" value, and older versions use the default Locale string, such as "en_US".
        String currentLanguage = ContextManager.optStringData("APP_LOCALE");
        if(Checker.isEmpty(currentLanguage)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLanguage = ContextManager.optStringData("system_local");
            }else{
                currentLanguage = Locale.getDefault().toString();
            }
        }
        boolean isEnglish=false;
        if(!Checker.isEmpty(currentLanguage)){
            // This is a substring test, so "en_US" and "en" select the English frames while
            // "zh_CN" selects the default set.
            if(currentLanguage.contains("en")){
                isEnglish=true;
            }
        }

        if(isEnglish) {
            frameAnimation = new FrameAnimation(ivLoading, getRes(R.array.loading_en), 50, true);
        }else{
            frameAnimation = new FrameAnimation(ivLoading, getRes(R.array.loading), 50, true);
        }
        ivLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // allowDismiss is captured from the arguments, so a non-dismissable loader ignores
                // taps on the image.
                if (allowDismiss){
                    dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // frameAnimation is created in onCreateView, which runs before the first onResume, so it
        // is set here.
        frameAnimation.restartAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        frameAnimation.release();
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss does not throw when the host has already saved its state, so
        // callers can hide the loader after the activity has paused.
        super.dismissAllowingStateLoss();
    }

    /**
     * Turns an array resource into an int array of resource ids in the same order; an entry that
     * is not a resource reference becomes -1. A three-item array gives int[3].
     */
    private int[] getRes(int id) {
        TypedArray ta = getResources().obtainTypedArray(id);
        int n = ta.length();
        int[] resId = new int[n];
        for (int i = 0; i < n; i++) {
            resId[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return resId;
    }
}
