/*
 * Shows the signed-in user's name, account id and avatar on a settings page, sends taps on its
 * rows to other activities, and drives a face-login switch backed by a server setting. Whenever
 * the page becomes visible with its view bound, getFaceState fetches the switch state and a
 * listener is attached. Toggling the switch starts either a registration activity (request 33) or
 * a confirmation alert (request 22). onActivityResult turns those results into updateFaceState
 * calls or puts the switch back. Both server calls share one loading dialog fragment, found under
 * TAG. Logging out saves and clears local staff data, unregisters the user, logs out of the
 * messaging connection and opens the login screen.
 */
package com.ch.smp.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.FaceSettingBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.More.AboutSoftwareActivity;
import com.ch.smp.ui.More.CollectActivity;
import com.ch.smp.ui.More.CommUseActivity;
import com.ch.smp.ui.More.ForgetPwdActivity;
import com.ch.smp.ui.More.SuggestionFeedbackActivity;
import com.ch.smp.ui.More.UserInfoActivity;
import com.ch.smp.ui.activity.HomeActivity;
import com.ch.smp.ui.activity.account.LoginActivity;
import com.ch.smp.ui.contacts.datamanager.LocalStaffInfoHelper;
import com.ch.smp.ui.core.GIOUtils;
import com.ch.smp.ui.core.RongConnectionManager;
import com.ch.smp.ui.core.SMPTinkerApplicationLike;
import com.ch.smp.ui.facelogin.FaceRegisterActivity;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ch.smp.ui.view.SwitchView;
import com.ralmerex.SocialNetwork.library.choice.AlertActivity;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

@Instrumented
public class MoreFragment extends Fragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView. Outside that
     * window every bound view field is null, which is why the network callbacks test faceRegister
     * before touching it.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_account)
    TextView tvUserAccount;
    @BindView(R.id.ll_personal_info)
    LinearLayout llPersonalInfo;
    @BindView(R.id.rl_common_use)
    RelativeLayout rlCommonUse;
    @BindView(R.id.rl_collect)
    RelativeLayout rlCollect;
    @BindView(R.id.rl_suggestion_feedback)
    RelativeLayout rlSuggestionFeedback;
    @BindView(R.id.rl_about_software)
    RelativeLayout rlAboutSoftware;
    @BindView(R.id.ll_exist)
    TextView llExist;

    /**
     * Cached user, re-read in onViewCreated and onResume. updateFaceState checks it for emptiness,
     * but getFaceState dereferences it directly, so it must be set before getFaceState runs.
     */
    private BaseUserInfo baseUserInfo;
    /**
     * Request code for UserInfoActivity; it must stay distinct from 22 and 33, which
     * onActivityResult uses for the face switch.
     */
    private final int PERSONAL_INFORMATION_CODE = 3232;

    @BindView(R.id.face_register_drawableSwitch)
    SwitchView faceRegister;
    /**
     * Loading dialog shared by commonLoadDialog and closeCommonLoading; it is not a bound view, so
     * unbind never clears it.
     */
    SMPLoadingView smpLoadingView;
    @BindView(R.id.rl_forget_pwd)
    RelativeLayout rlForgetPwd;
    /**
     * Fragment-manager tag for the loading dialog; commonLoadDialog reuses a dialog already added
     * under this tag instead of stacking a second one.
     */
    private String TAG = getClass().getSimpleName();

    public MoreFragment() {
    }


    public static MoreFragment newInstance() {
        Bundle bundle = new Bundle();
        MoreFragment moreFragment = new MoreFragment();
        moreFragment.setArguments(bundle);
        return moreFragment;
    }


    /**
     * May be called by a pager before the view exists, when faceRegister is still null; in that
     * case onViewCreated does the same work. Each visible call re-fetches the state and replaces
     * the switch listener. Switching on opens FaceRegisterActivity for request 33; switching off
     * opens a two-button AlertActivity for request 22. onActivityResult decides the final state in
     * both cases.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, onViewCreated takes care of loading the face state
        if (isVisibleToUser && faceRegister != null) {
            getFaceState();
            faceRegister.setListener(new SwitchView.MySwitchStateChangeListener() {
                @Override
                public void mySwitchStateChanged(boolean isSwitchOn) {

                    if (isSwitchOn) {
                        Intent it = new Intent(getActivity(), FaceRegisterActivity.class);
                        startActivityForResult(it, 33);
                    } else {
                        Intent intent = new Intent(getActivity(), AlertActivity.class);
                        intent.putExtra("FACE_OFF_ON", true);
                        intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
                        intent.putExtra("CANCELABLE", true);
                        intent.putExtra("TITLE", getSafeString(R.string.face_switch_off_notice_title));
                        intent.putExtra("CONTENT", getSafeString(R.string.face_switch_off_notice_content));
                        intent.putExtra("CONFIRM_TEXT", getSafeString(R.string.face_switch_of_sure));
                        intent.putExtra("CANCEL_TEXT", getSafeString(R.string.cancel));
                        startActivityForResult(intent, 22);
                    }
                }
            });
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container, then binds views and click handlers;
        // analytics gets the page variable before the view is returned.
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        unbinder = ButterKnife.bind(this, view);
        GIOUtils.setPageVariable(this, "page032");
        return view;
    }

    @Override
    public void onViewCreated( View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing name or login id leaves the layout's own text. The account line is the localized
        // account label, a colon, then the login id.
        baseUserInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(baseUserInfo)) {
            String name = baseUserInfo.getUserName();
            if (!Checker.isEmpty(name)) {
                tvUserName.setText(name);
            }
            String userId = baseUserInfo.getLoginId();
            if (!Checker.isEmpty(userId)) {
                tvUserAccount.setText(getSafeString(R.string.more_account_str) + ":" + userId);
            }

        }
        // Handles a page that was already visible before its view was created, which
        // setUserVisibleHint skipped because faceRegister was null then. The listener behaves
        // exactly like the one set there.
        if (getUserVisibleHint()) {
            getFaceState();
            faceRegister.setListener(isSwitchOn -> {
                if (isSwitchOn) {
                    Intent it = new Intent(getActivity(), FaceRegisterActivity.class);
                    startActivityForResult(it, 33);
                } else {
                    Intent intent = new Intent(getActivity(), AlertActivity.class);
                    intent.putExtra("FACE_OFF_ON", true);
                    intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_BOTH);
                    intent.putExtra("CANCELABLE", true);
                    intent.putExtra("TITLE", getSafeString(R.string.face_switch_off_notice_title));
                    intent.putExtra("CONTENT", getSafeString(R.string.face_switch_off_notice_content));
                    intent.putExtra("CONFIRM_TEXT", getSafeString(R.string.face_switch_of_sure));
                    intent.putExtra("CANCEL_TEXT", getSafeString(R.string.cancel));
                    startActivityForResult(intent, 22);
                }

            });
        }

    }

    /**
     * Re-reads the stored user on every resume, so the avatar follows the latest stored icon. The
     * image address is a fixed server prefix, then "b_", then the icon name. Glide draws it with
     * 20-pixel rounded corners and shows default_icon if loading fails. With no user or no icon,
     * the current image is left as it is.
     */
    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        //more头像显示
        baseUserInfo = UserManager.getInstance().getUser();
        if (!Checker.isEmpty(baseUserInfo)) {
            String icon = baseUserInfo.getIcon();
            if (!Checker.isEmpty(icon)) {
                String url = "http://photos.example:7001/smp_interfaces/uploadfile/photo/b_" + icon;
                Glide.with(this).load(url)
                        .bitmapTransform(new RoundedCornersTransformation(getContext(), 20, 0))
                        .error(R.drawable.default_icon)
                        .into(ivUserIcon);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; a face-setting callback that arrives after this finds
        // faceRegister null and skips the switch update.
        unbinder.unbind();
    }

    /**
     * Opened for a result: RESULT_OK makes the host HomeActivity switch to its discover page.
     */
    @OnClick(R.id.ll_personal_info)
    public void onLlPersonalInfoClicked() {
        Intent intent = new Intent(getContext(), UserInfoActivity.class);
        startActivityForResult(intent, PERSONAL_INFORMATION_CODE);
    }

    @OnClick(R.id.rl_common_use)
    public void onRlCommonUseClicked() {
        Intent intent = new Intent(getContext(), CommUseActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_collect)
    public void onRlCollectClicked() {
        Intent intent = new Intent(getContext(), CollectActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_suggestion_feedback)
    public void onRlSuggestionFeedbackClicked() {
        Intent intent = new Intent(getContext(), SuggestionFeedbackActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.rl_about_software)
    public void onRlAboutSoftwareClicked() {
        Intent intent = new Intent(getContext(), AboutSoftwareActivity.class);
        startActivity(intent);
    }

    /**
     * The positive button is labelled with the "no" string and only dismisses the dialog. The
     * negative button, labelled "yes", performs the logout.
     */
    @OnClick(R.id.ll_exist)
    public void onLlExistClicked() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.notice);
        builder.setMessage(R.string.login_out);
        builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 保存到list并清空实体对象
                String fileName = (UserManager.getInstance().getUser()).getStaffId();
                LocalStaffInfoHelper.saveLocalStaff(getContext(), fileName);
                LocalStaffInfoHelper.deleteData(null);
                UserManager.getInstance().unregisterUser();
                RongConnectionManager.getInstance().logout();
                // Finishes the host activity, clears the update-alert flag, and then starts
                // LoginActivity from the application context.
                getActivity().finish();
                SMPTinkerApplicationLike.showUpdateAleartFlag = false;
                Intent intent = new Intent(ContextManager.getApplicationContext(), LoginActivity.class);
                startActivity(intent);

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.rl_forget_pwd)
    public void onForgetPwdClicked() {
        Intent intent_password_check = new Intent(getContext(), ForgetPwdActivity.class);
        startActivity(intent_password_check);
    }

    /**
     * Request 22: a confirm result sends disable ("0"); cancel or back turns the switch on again,
     * because nothing was confirmed. Request 33: RESULT_OK sends enable ("1") and then shows a
     * one-button notice that expects no result; any other result turns the switch off again.
     * PERSONAL_INFORMATION_CODE with RESULT_OK casts the host to HomeActivity, so only that host
     * may show this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 22) {
            if (resultCode == AlertActivity.BTN_TYPE_CONFIRM) {
                updateFaceState("0", false);
            } else {
                faceRegister.setSwitchOn(true);
            }

        } else if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                updateFaceState("1", true);
                Intent intent = new Intent(getActivity(), AlertActivity.class);
                intent.putExtra("FACE_OFF_ON", true);
                intent.putExtra("BTN_TYPE", AlertActivity.BTN_TYPE_CONFIRM);
                intent.putExtra("CANCELABLE", true);
                intent.putExtra("TITLE", getSafeString(R.string.face_switch_on_notice_title));
                intent.putExtra("CONTENT", getSafeString(R.string.face_switch_on_notice_content));
                intent.putExtra("CONFIRM_TEXT", getSafeString(R.string.i_see));
                startActivity(intent);
            } else {
                faceRegister.setSwitchOn(false);
            }
        } else if (requestCode == PERSONAL_INFORMATION_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                HomeActivity homeActivity = (HomeActivity) getActivity();
                homeActivity.changeToDiscover();
            }
        }
    }

    /**
     * Sends faceEnable for the user's staff code. isOn is the switch state to keep on success; on
     * a failure or a network error the switch is set to the opposite, undoing the user's toggle.
     * For example, after a confirmed disable ("0", false), success leaves the switch off and a
     * failure turns it back on. With no cached user nothing is sent, no dialog appears and the
     * switch stays as toggled.
     */
    private void updateFaceState(String faceEnable, final boolean isOn) {
        if (!Checker.isEmpty(baseUserInfo)) {

            String staffCode = baseUserInfo.getStaffCode();
            commonLoadDialog();
            DataManager.updateFaceSetting(getActivity(), staffCode, faceEnable, new Callback<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    closeCommonLoading();
                    if (faceRegister != null) faceRegister.setSwitchOn(isOn);
                }

                @Override
                public void onFail(BaseResponseWrapper baseResponseWrapper) {
                    closeCommonLoading();
                    if (faceRegister != null) faceRegister.setSwitchOn(!isOn);
                    if (!Checker.isEmpty(baseResponseWrapper)) {
                        // The wrapper is cast to ResponseBean only to read the server's message
                        // for the toast.
                        ResponseBean responseBean = (ResponseBean) baseResponseWrapper;
                        Toast.makeText(ContextManager.getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ContextManager.getApplicationContext(), getSafeString(R.string.str_net_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                    closeCommonLoading();
                    if (faceRegister != null) faceRegister.setSwitchOn(!isOn);
                    Toast.makeText(ContextManager.getApplicationContext(), getSafeString(R.string.str_net_error), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    /**
     * Sets the switch from the server's isFaceEnable flag. On a failure or a network error only a
     * toast is shown and the switch keeps its current state.
     */
    private void getFaceState() {
        String staffCode = baseUserInfo.getStaffCode();
        commonLoadDialog();
        DataManager.getFaceSetting(getActivity(), staffCode, new Callback<ResponseBean<FaceSettingBean>>() {
            @Override
            public void onSuccess(ResponseBean<FaceSettingBean> faceSettingBeanResponseBean) {
                closeCommonLoading();
                if (faceRegister != null) faceRegister.setSwitchOn(faceSettingBeanResponseBean.getData().isFaceEnable());
            }

            @Override
            public void onFail(BaseResponseWrapper baseResponseWrapper) {
                closeCommonLoading();
                if (!Checker.isEmpty(baseResponseWrapper)) {
                    ResponseBean responseBean = (ResponseBean) baseResponseWrapper;
                    Toast.makeText(ContextManager.getApplicationContext(), responseBean.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ContextManager.getApplicationContext(), getSafeString(R.string.str_net_error), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onNetworkError(Throwable throwable) {
                closeCommonLoading();
                Toast.makeText(ContextManager.getApplicationContext(), getSafeString(R.string.str_net_error), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Resolves resource strings through StringUtils instead of the fragment's own getString.
     */
    private String getSafeString(@StringRes int id) {
        return StringUtils.getStringFromResouce(id);
    }

    /**
     * Needs an attached activity for its fragment manager. It reuses the dialog found under TAG or
     * creates a new one, and shows it only if it is not already added. Overlapping requests
     * therefore share one dialog, and the first callback to finish dismisses it.
     */
    protected void commonLoadDialog() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        smpLoadingView = (SMPLoadingView) fragmentManager.findFragmentByTag(TAG);
        if (Checker.isEmpty(smpLoadingView)) {
            smpLoadingView = SMPLoadingView.newInstance();
        }
        FragmentTransaction fragmentTrans = fragmentManager.beginTransaction();
        if (!smpLoadingView.isAdded()) {
            smpLoadingView.show(fragmentTrans, TAG);
        }
    }

    /**
     * Dismisses only a dialog that exists and is currently added, so repeated or early calls do
     * nothing.
     */
    protected void closeCommonLoading() {
        if (!Checker.isEmpty(smpLoadingView) && smpLoadingView.isAdded()) {
            smpLoadingView.dismiss();
        }

    }

    /**
     * Only forwards hidden-state changes to the analytics agent after the normal handling.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    /**
     * Only reports the pause to the analytics agent after the normal handling.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

}
