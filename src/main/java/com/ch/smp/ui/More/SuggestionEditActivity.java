/*
 * Lets the signed-in user type a suggestion and submit it. onCreate binds the views and caches the
 * current user from UserManager. The submit handler trims the text and shows a toast if it is
 * empty. Otherwise it builds an SERequestBean with the content, the user's staff code and the app
 * version, shows a loading dialog fragment and sends the bean through
 * MoreInfoManager.insertRetroaction. On success a worker thread waits two seconds, then the UI
 * thread closes the loading dialog and shows a success dialog whose button finishes the activity
 * and posts SUBMIT_SUCCESS on RxBus. A failure only closes the loading dialog, and tapping the
 * feedback area hides the keyboard.
 */
package com.ch.smp.ui.More;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.bean.SERequestBean;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.core.RxBus;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.Utils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SuggestionEditActivity extends BaseActivity {

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.et_suggestion)
    EditText etSuggestion;
    @BindView(R.id.tv_suggestion_submit)
    TextView tvSuggestionSubmit;
    private Unbinder unbinder;
    /**
     * Also serves as the fragment tag for the loading dialog, so loadDialog can find an instance
     * that is already attached.
     */
    private static final String TAG = "SuggestionEditActivity";
    /**
     * loadDialog sets it and closeLoading dismisses it. It stays null until the first submit that
     * passes every check.
     */
    private SMPLoadingView smpLoadingView;
    /**
     * Read once in onCreate, so a change of signed-in user made later is not seen by this screen.
     */
    private BaseUserInfo baseUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_editactivity);
        unbinder = ButterKnife.bind(this);
        baseUserInfo = UserManager.getInstance().getUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick(R.id.iv_left_back)
    public void onIvLeftBackClicked() {
        finish();
    }

    @OnClick(R.id.tv_suggestion_submit)
    public void onTvSuggestionSubmitClicked() {
        // The input is read through VdsAgent and then trimmed, so whitespace-only text counts as
        // empty and gets the toast.
        String content = VdsAgent.trackEditTextSilent(etSuggestion).toString().trim();
        if (Checker.isEmpty(content)) {
            Toast toast = Toast.makeText(this, R.string.suggestion_can_not_empty, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            SERequestBean requestBean = new SERequestBean();
            requestBean.setContent(content);
            // The user, the staff code and the version must all be non-empty. If any one is
            // missing, the method returns without a request, a loading dialog or a message.
            if (!Checker.isEmpty(baseUserInfo)) {
                String userId = baseUserInfo.getStaffCode();
                if (!Checker.isEmpty(userId)) {
                    requestBean.setEnterLogin(userId);
                    String versionCode = "" + Utils.getAppVersion(ContextManager.getApplicationContext());
                    if (!Checker.isEmpty(versionCode)) {
                        requestBean.setVersion(versionCode);
                        // Shown before the request so that every callback below has a loading
                        // dialog to close.
                        loadDialog();
                        MoreInfoManager.insertRetroaction(this, requestBean, new Callback() {
                            @Override
                            public void onSuccess(Object bean) {
                                // The wait runs on a new thread so the UI thread stays free. The
                                // loading dialog stays up two seconds past the response.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2000);
                                            // Dialog and view work must happen on the main thread,
                                            // so the rest is posted back with runOnUiThread after
                                            // the sleep.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // An AlertDialog cannot be shown on a finishing or
                                                    // destroyed activity, so this check must come before
                                                    // closeLoading and the builder.
                                                    if (isFinishing() || isDestroyed()) {
                                                        //两秒内已离开本页:不再关加载框、弹框,只让列表刷新
                                                        RxBus.getInstance().post("disposable_tag", SuggestionFeedbackActivity.SUBMIT_SUCCESS);
                                                        return;
                                                    }
                                                    closeLoading();
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SuggestionEditActivity.this);
                                                    builder.setTitle(R.string.submit_success);
                                                    builder.setMessage(R.string.submit_success_content);
                                                    builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        @Instrumented
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            VdsAgent.onClick(this, dialog, which);
                                                            dialog.dismiss();
                                                            finish();
                                                            // Posted after finish(), so listeners on
                                                            // "disposable_tag" receive SUBMIT_SUCCESS while this
                                                            // screen is closing.
                                                            RxBus.getInstance().post("disposable_tag", SuggestionFeedbackActivity.SUBMIT_SUCCESS);
                                                        }
                                                    });
                                                    // With cancelable off, neither back nor an outside
                                                    // touch dismisses the dialog, so the close button is
                                                    // the only way out and it always runs finish and the
                                                    // post.
                                                    builder.setCancelable(false);
                                                    AlertDialog dialog = builder.create();
                                                    if (!(dialog instanceof Dialog)) {
                                                        dialog.show();
                                                    } else {
                                                        VdsAgent.showDialog(dialog);
                                                    }
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                        }
                                    }
                                }
                                ).start();
                            }

                            @Override
                            public void onFail(BaseResponseWrapper response) {
                                // The user gets no message on failure. Only the loading dialog
                                // closes, and the typed text stays for another try.
                                closeLoading();
                            }

                            @Override
                            public void onNetworkError(Throwable t) {
                                closeLoading();
                            }
                        });
                    }
                }
            }
        }
    }

    @OnClick({R.id.ll_feedback_detail})
    public void onViewClicked() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no argument reports whether any view is active in the input method, not
        // etSuggestion in particular.
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            // HIDE_NOT_ALWAYS hides the keyboard only when the user did not open it explicitly.
            imm.hideSoftInputFromWindow(etSuggestion.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a loading fragment already attached under TAG, for example after a second submit
        // tap, instead of creating another.
        smpLoadingView = (SMPLoadingView) fragmentManager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment that is already added is not shown again, because adding the same fragment
        // twice throws.
        if (!smpLoadingView.isAdded()) {
            if (!(smpLoadingView instanceof DialogFragment)) {
                smpLoadingView.show(transaction, TAG);
            } else {
                VdsAgent.showDialogFragment(smpLoadingView, transaction, TAG);
            }
        }
    }

    private void closeLoading(){
        if (!Checker.isEmpty(smpLoadingView)){
            // Dismisses the instance loadDialog last stored. If loadDialog never ran, nothing
            // happens.
            smpLoadingView.dismiss();
        }
    }
}
