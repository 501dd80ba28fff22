/*
 * Shows a fixed notice dialog with a message and two buttons, sized to three quarters of the
 * screen width. newInstance stores msgId and msgType in the arguments, and onCreateView reads them
 * back. onCreateView also binds the views through ButterKnife, which the matching
 * EditFragment_ViewBinding carries out, and onDestroyView releases them. The positive button
 * checks the network first. With no connection it shows a toast and keeps the dialog open;
 * otherwise it posts "SUBMIT_DOUBT" on the RxBus singleton and closes. The negative button only
 * dismisses.
 */
package com.ch.smp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.ui.im.adapter.CustomUIMSGClick;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;

public class EditFragment extends DialogFragment {

    Unbinder unbinder;
    @BindView(R.id.tv_share_sdk_title)
    TextView tvShareSdkTitle;
    @BindView(R.id.tv_share_sdk_message)
    TextView tvShareSdkMessage;
    @BindView(R.id.tv_share_sdk_negative)
    TextView tvShareSdkNegative;
    @BindView(R.id.tv_share_sdk_positive)
    TextView tvShareSdkPositive;
    private String msgId;
    private String msgType;

    public EditFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the hosting context implements CustomUIMSGClick; otherwise it
        // stays null.
        if (context instanceof CustomUIMSGClick) {
            mListener = (CustomUIMSGClick) context;
        }
    }

    private CustomUIMSGClick mListener;

    /**
     * Values go into the arguments Bundle rather than constructor fields so that they survive the
     * fragment being recreated through its empty constructor.
     */
    public static EditFragment newInstance(String msgId, String msgType) {
        Bundle args = new Bundle();
        args.putString("msgId", msgId);
        args.putString("msgType", msgType);
        EditFragment fragment = new EditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        // requestFeature must run before the dialog's content view is set, which DialogFragment
        // does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Binding must come before the setText calls below, because until then the @BindView
        // fields are null.
        unbinder = ButterKnife.bind(this, view);
        msgId = getArguments().getString("msgId");
        msgType = getArguments().getString("msgType");

        tvShareSdkTitle.setText(R.string.notice);
        tvShareSdkMessage.setText(R.string.human_services);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog window is sized here, once it exists: on a 1080 px wide display the width
        // becomes (int)(1080 * 0.75) = 810 px, and the height wraps the content.
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped when the view goes away; a second unbind on the same
        // binding throws IllegalStateException.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_share_sdk_positive)
    public void onViewPositiveClicked() {
       // When checkNetwork returns true for NETWORK_NO_CONNECTED, only the toast appears and the
       // dialog stays open for another try.
       if(Checker.checkNetwork(Checker.NETWORK_NO_CONNECTED)){
            Toast toast = Toast.makeText(getActivity(), R.string.check_network_setting, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }else{
            RxBus.getInstance().post("SUBMIT_DOUBT","s");
            dismiss();
        }
    }

    @OnClick(R.id.tv_share_sdk_negative)
    public void onViewNegativeClicked() {
        dismiss();
    }
}
