/*
 * Shows a full-height dialog with a text field for entering a name, optionally prefilled from the
 * "name" argument. onCreateDialog builds the window and wires three controls. The clear icon
 * empties the field, or dismisses the dialog when the field is already empty. The confirm and
 * cancel buttons call the listener set through setIConfirmDialogListener and then dismiss. The
 * confirm callback runs before dismiss, so the caller can read the trimmed text through
 * getInputLabel inside it.
 */
package com.ch.smp.ui.im.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ch.smp.R;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AddDiscussionDialog extends DialogFragment {
    public static final String TAG = "AddDiscussionDialog";
    /**
     * Static, so one listener is shared by every instance of this dialog; setting it on any
     * instance replaces it for all of them.
     */
    private static IConfirmDialogListener mIConfirmDialogListener;

    protected EditText etDialogContent;
    protected ImageView ivDialogContentClear;
    public static AddDiscussionDialog getInstance() {
        AddDiscussionDialog ConfirmDialog = new AddDiscussionDialog();
        return ConfirmDialog;
    }
    /**
     * Stores the name under the "name" key, which onCreateDialog reads to prefill the field and
     * show the clear icon.
     */
    public static AddDiscussionDialog getInstance(String name) {
        AddDiscussionDialog ConfirmDialog = new AddDiscussionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        ConfirmDialog.setArguments(bundle);
        return ConfirmDialog;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_add_discussion, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        // Passing the layout id inflates a fresh copy into the window, replacing the view set
        // above; all lookups below use window.findViewById, so they find views in this copy.
        window.setContentView(R.layout.dialog_add_discussion);
        // 清除不可获取焦点的标志，使EditText可输入并弹出输入法
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Requests the soft keyboard as soon as the window takes focus, so typing can start at
        // once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        /**
         * 获取控件，实现点击之后解散对话框并且进行回调
         */
        Button btnDialogCancel = (Button) window.findViewById(R.id.btn_dialog_cancel);
        Button btnDialogSure = (Button) window.findViewById(R.id.btn_dialog_sure);
        etDialogContent = (EditText) window.findViewById(R.id.et_dialog_content);
        ivDialogContentClear = (ImageView) window.findViewById(R.id.iv_dialog_content_clear);

        Bundle bundle = getArguments();
        // Only the getInstance(String) factory sets arguments; in that case the name is prefilled,
        // the cursor is placed after its last character and the clear icon is shown.
        if(bundle!=null){
            String name= bundle.getString("name");
            etDialogContent.setText(name);
            etDialogContent.setSelection(name.length());
            ivDialogContentClear.setVisibility(View.VISIBLE);
        }

        RelativeLayout rlDialog = (RelativeLayout) window.findViewById(R.id.rl_dialog);
        // Stretches the dialog area to at least the full display height in pixels, e.g. 1920 on a
        // 1080x1920 screen.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int height = display.getHeight();
        rlDialog.setMinimumHeight(height);


        etDialogContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The clear icon is only ever switched to visible here and is not hidden again when
            // the text becomes empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    if (ivDialogContentClear.getVisibility() == View.GONE) {
                        ivDialogContentClear.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ivDialogContentClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on a non-empty field clears it; a tap on an already empty field closes the
                // dialog without calling the listener.
                if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(etDialogContent))) {
                    dismiss();
                } else {
                    etDialogContent.setText("");
                }
            }
        });

        btnDialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is optional; the dialog is dismissed whether or not one is set.
                if (mIConfirmDialogListener != null) {
                    mIConfirmDialogListener.onConfirmDialogPositiveListener();
                }
                dismiss();
            }
        });

        btnDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mIConfirmDialogListener != null) {
                    mIConfirmDialogListener.onConfirmDialogCancelListener();
                }
                // Cancel dismisses the Dialog object directly, while confirm goes through the
                // fragment's dismiss.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public interface IConfirmDialogListener {
        void onConfirmDialogPositiveListener();

        void onConfirmDialogCancelListener();
    }


    public void setIConfirmDialogListener(IConfirmDialogListener iConfirmDialogListener) {
        this.mIConfirmDialogListener = iConfirmDialogListener;
    }


    private IConfirmDialogListener getConfirmDialogListener() {
        return getDialogListener(IConfirmDialogListener.class);
    }

    /**
     * Checks the target fragment first, then the hosting activity, and returns whichever
     * implements the interface, or null if neither does; the unchecked cast is covered by the
     * isAssignableFrom tests.
     */
    protected  <T> T getDialogListener(Class<T> listenerInterface) {
        Object listener = null;
        Fragment target = getTargetFragment();
        if (target != null && listenerInterface.isAssignableFrom(target.getClass())) {
            listener = target;
        } else if (getActivity() != null && listenerInterface.isAssignableFrom(getActivity().getClass())) {
            listener = getActivity();
        }
        return (T) listener;
    }

    /**
     * Returns "" when Checker reports the field empty; otherwise returns the text with outer
     * whitespace trimmed, e.g. "  Team A " becomes "Team A".
     */
    public String getInputLabel() {
        if (Checker.isEmpty(etDialogContent)) {
            return "";
        } else {
            return VdsAgent.trackEditTextSilent(etDialogContent).toString().trim() ;
        }
    }
}
