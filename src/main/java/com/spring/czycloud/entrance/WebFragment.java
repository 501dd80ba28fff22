/*
 * Fragment whose whole view is a CzyWebView, loading the URL carried in its ViewParam argument.
 * The hosting activity must implement IWebViewInteractCallback, which is passed to the web view
 * for title, progress and file-chooser events. Each time the fragment resumes, it parses its page
 * parameter and publishes it through CzyCloud.setPageParam, so the shared value matches the window
 * being shown. Lifecycle and visibility changes are also passed to the GrowingIO agent.
 */
package com.spring.czycloud.entrance;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.spring.czycloud.core.CzyCloud;
import com.spring.czycloud.core.ViewParam;
import com.spring.czycloud.util.FileUtil;
import com.spring.czycloud.widget.CzyWebView;
import com.spring.czycloud.widget.internal.IWebViewInteractCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 加载网页的Fragment
 */
@Instrumented
public class WebFragment extends Fragment {

    public ViewParam mParam;
    private static final String VIEW_PARAM = "param";
    public CzyWebView mWebView;
    IWebViewInteractCallback mListener;

    /**
     * Create the fragment only through this factory. onViewCreated reads the ViewParam from the
     * arguments bundle and fails without it.
     */
    public static WebFragment newInstance(ViewParam viewParam) {
        Bundle args = new Bundle();
        args.putParcelable(VIEW_PARAM, viewParam);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement IWebViewInteractCallback, otherwise this cast throws
        // ClassCastException.
        mListener = (IWebViewInteractCallback) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the container's context, so the fragment must be added into a container view such
        // as fl_container.
        mWebView = new CzyWebView(container.getContext());
        mWebView.setWebViewInteractCallback(mListener);
        return mWebView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read after onCreateView. onResume relies on mParam being set here.
        mParam = getArguments().getParcelable(VIEW_PARAM);
        String url = mParam.getUrl();
        mWebView.loadUrl(FileUtil.getRealPath(getContext(), url));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the visibility change to the GrowingIO agent, as do the pause, resume and
        // user-visible-hint overrides below.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // api.pageParam 为各窗口共用: 显示本窗口时换成本窗口的参数 (没有参数时为空)
        try {
            // A malformed parameter string falls into the catch, so the shared value is cleared
            // and the previous window's value is not kept.
            CzyCloud.setPageParam(TextUtils.isEmpty(mParam.getPageParam()) ? null : new JSONObject(mParam.getPageParam()));
        } catch (JSONException e) {
            CzyCloud.setPageParam(null);
        }
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
