/*
 * Confirmation dialog fragment showing a title, a message and one positive button whose click is
 * reported through DialogButton. Texts travel through the arguments bundle: newInstance stores
 * them, onCreate reads them back, and onCreateView applies defaults and writes them into the views
 * bound by ButterKnife. The listener is looked up in onAttach from the parent fragment or the host
 * context, so callers implement DialogButton instead of passing a callback.
 */
package com.ch.smp.ui.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;

public class DialogView extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String EXTRA_DIALOG_TITLE_KEY = "extra_dialog_title_key";
    private static final String EXTRA_DIALOG_MESSAGE_KEY = "extra_dialog_message_key";
    private static final String EXTRA_DIALOG_POSITIVE_KEY = "extra_dialog_positive_key";
    @BindView(R.id.tv_share_sdk_title)
    TextView tvShareSdkTitle;

    @BindView(R.id.tv_share_sdk_message)
    TextView tvShareSdkMessage;

    @BindView(R.id.tv_share_sdk_positive)
    TextView tvShareSdkPositive;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    private String title;
    private String message;
    private String positiveText;
    /**
     * Stays null when neither the parent fragment nor the context implements DialogButton; clicks
     * then only dismiss.
     */
    private DialogButton listener;

    @Override
    public void onAttach(Context context) {
        // From API 17, a parent fragment that implements DialogButton wins over the host context;
        // below that level only the context is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getParentFragment() != null && getParentFragment() instanceof DialogButton) {
                this.listener = (DialogButton) getParentFragment();
            } else if (context instanceof DialogButton) {
                this.listener = (DialogButton) context;
            }
        } else {
            if (context instanceof DialogButton) {
                this.listener = (DialogButton) context;
            }
        }
        super.onAttach(context);
    }

    public static DialogView newInstance(String title, String message, String positiveText) {

        Bundle args = new Bundle();
        DialogView fragment = new DialogView();
        args.putString(EXTRA_DIALOG_TITLE_KEY, title);
        args.putString(EXTRA_DIALOG_MESSAGE_KEY, message);
        args.putString(EXTRA_DIALOG_POSITIVE_KEY, positiveText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments set by newInstance; a missing key reads as null.
        title = getArguments().getString(EXTRA_DIALOG_TITLE_KEY);
        message = getArguments().getString(EXTRA_DIALOG_MESSAGE_KEY);
        positiveText = getArguments().getString(EXTRA_DIALOG_POSITIVE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container);
        unbinder = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.shape_white_edit);
        // Defaults: a null message shows as empty text, an empty positive text falls back to the
        // confirm string, and an empty title hides the title view.
        message = message == null ? "" : message;
        positiveText = Checker.isEmpty(positiveText) ? getString(R.string.confirm) : positiveText;
        if (Checker.isEmpty(title)) {
            tvShareSdkTitle.setVisibility(View.GONE);
        } else {
            tvShareSdkTitle.setText(title);
        }
        tvShareSdkMessage.setText(message);
        tvShareSdkPositive.setText(positiveText);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Title and negative clicks only dismiss. Positive notifies the listener first, then dismiss
     * closes the dialog in every case.
     */
    @OnClick({R.id.tv_share_sdk_title, R.id.tv_share_sdk_negative, R.id.tv_share_sdk_positive})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_sdk_title:
                break;
            case R.id.tv_share_sdk_positive:
                if (listener != null) {
                    listener.positiveClicked();
                }
                break;
        }
        dismiss();
    }
}
