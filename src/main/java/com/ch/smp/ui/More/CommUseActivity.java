/*
 * Runs a settings screen with five settings: language label, message links, cache cleaning, an ad
 * on/off switch and, for some users, a voice-assistant switch. onCreate binds the views, labels
 * the current language from a stored preference, fetches the ad flag from the server and sets up
 * the voice switch. The ad flag lives in adStatus, which the fetch and the toggle both update and
 * which drives the switch image through changeAdView. Each server call opens one shared loading
 * fragment through loadDialog, and every callback path (success, failure, network error) closes it
 * through closeLoading. onDestroy releases the ButterKnife bindings.
 */
package com.ch.smp.ui.More;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.messagenotice.MessageNoticeSettingActivity;
import com.ch.smp.ui.utils.DataCleanManager;
import com.ch.smp.ui.view.SMPLoadingView;
import com.ralmerex.SocialNetwork.library.core.ContextManager;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.PreferenceHelper;

public class CommUseActivity extends BaseActivity {
  private static final String TAG = "CommUseActivity";
  @BindView(R.id.iv_left_back)
  ImageView ivLeftBack;

  @BindView(R.id.tv_language)
  TextView tvLanguage;

  @BindView(R.id.rl_multi_language)
  RelativeLayout rlMultiLanguage;

  @BindView(R.id.rl_message_free)
  RelativeLayout rlMessageFree;

  @BindView(R.id.rl_clean_space)
  RelativeLayout rlCleanSpace;

  @BindView(R.id.iv_ad)
  ImageView ivAd;

  /**
   * Assigned only when the user is an HCC user, so it stays null for everyone else and is only
   * used from its own click listener.
   */
  private ImageView ivHcc;

  private Unbinder unbinder;

  /**
   * Holds the server's ad flag, where "1" means shown. It stays null until the first fetch
   * succeeds.
   */
  private String adStatus;

  /**
   * Set by loadDialog and kept so closeLoading can dismiss the same fragment instance.
   */
  private SMPLoadingView smpLoadingView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comm_user);
    unbinder = ButterKnife.bind(this);
    String language = PreferenceHelper.getInstance(getApplicationContext()).getString("APP_LOCALE");
    // An empty preference means the app follows the system language. Any stored value other than
    // "zh_CN" or "en_US" leaves the label as the layout defines it.
    if (Checker.isEmpty(language)) {
      tvLanguage.setText(R.string.following_system);
    } else if ("zh_CN".equals(language)) {
      tvLanguage.setText(R.string.simplified_chinese);
    } else if ("en_US".equals(language)) {
      tvLanguage.setText(R.string.english);
    }
    initAdStatus();
    initVoiceAssistant();
  }

  private void initVoiceAssistant() {
    // The voice row is made visible only for HCC users, and no listener is set up otherwise.
    boolean bHcc = UserManager.getInstance().isHCC();
    if (bHcc) {
      RelativeLayout rlVoice = (RelativeLayout)findViewById(R.id.rl_hcc_voice);
      rlVoice.setVisibility(View.VISIBLE);
      ivHcc = (ImageView)findViewById(R.id.iv_hcc);
      boolean bStatus = UserManager.getInstance().getVoiceStatus();
      int iRes = bStatus ? R.drawable.switch_on : R.drawable.switch_off;
      ivHcc.setImageResource(iRes);
      ivHcc.setOnClickListener(view -> {
        updateStatusAndView();
      });
    }
  }

  /**
   * Reads the stored voice status, shows the opposite image and saves the flipped value. For
   * example, a stored true shows switch_off and stores false.
   */
  private void updateStatusAndView() {
    // Disabling and then re-enabling the switch all happens in one synchronous call on the UI
    // thread.
    ivHcc.setEnabled(false);
    boolean bStatus = UserManager.getInstance().getVoiceStatus();
    int iRes = !bStatus ? R.drawable.switch_on : R.drawable.switch_off;
    ivHcc.setImageResource(iRes);
    UserManager.getInstance().setVoiceStatus(!bStatus);
    ivHcc.setEnabled(true);
  }

  /**
   * Any value other than "1", including null, shows the switch as off.
   */
  private void changeAdView(String adStatus) {
    if ("1".equals(adStatus)) {
      ivAd.setImageResource(R.drawable.switch_on);
    } else {
      ivAd.setImageResource(R.drawable.switch_off);
    }
  }

  /**
   * With no logged-in user nothing is fetched, no loading view appears, and the switch keeps its
   * layout image.
   */
  private void initAdStatus() {
    BaseUserInfo user = UserManager.getInstance().getUser();
    if (!Checker.isEmpty(user)) {
      String staffCode = user.getStaffCode();
      loadDialog();
      DataManager.getShowAdEnable(staffCode, new Callback() {
        @Override
        public void onSuccess(Object o) {
          if (o instanceof ResponseBean) {
            ResponseBean responseBean = (ResponseBean) o;
            if (!Checker.isEmpty(responseBean) && responseBean.isSuccess()) {
              // The response data is cast to String, so the flag must come back as text such as
              // "1" or "0".
              adStatus = (String)responseBean.getData();
              changeAdView(adStatus);
            }
          }
          // Runs whether or not the response parsed, so the loading view is closed on every
          // success path.
          closeLoading();
        }

        @Override
        public void onFail(BaseResponseWrapper baseResponseWrapper) {
          if (!Checker.isEmpty(baseResponseWrapper)) {
            String errMsg = baseResponseWrapper.getErrorMsg();
            if (!Checker.isEmpty(errMsg)) {
              Toast.makeText(CommUseActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
          }
          closeLoading();
        }

        @Override
        public void onNetworkError(Throwable throwable) {
          closeLoading();
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unbinding clears the bound fields and detaches their listeners, so they cannot call back
    // into this finished activity.
    if (!Checker.isEmpty(unbinder)) {
      unbinder.unbind();
    }
  }

  @OnClick(R.id.iv_left_back)
  public void onIvLeftBackClicked() {
    finish();
  }

  @OnClick(R.id.rl_multi_language)
  public void onRlMultiLanguageClicked() {
    Intent intent = new Intent(this, LanguageSelectActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.rl_message_free)
  public void onRlMessageFreeClicked() {
    Intent intent = new Intent(this, MessageFreeActivity.class);
    startActivity(intent);
  }

  /**
   * 消息通知设置
   */
  @OnClick(R.id.rl_message_notice_settings)
  public void onRlMessageNoticSettingsClicked() {
    Intent intent = new Intent(this, MessageNoticeSettingActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.rl_clean_space)
  public void onRlCleanSpaceClicked() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.notice);
    builder.setMessage(R.string.are_you_sure_to_clean);
    // The cache is cleared on the UI thread right after the dialog closes, and the loading view
    // covers that work.
    builder.setPositiveButton(R.string.sure, (dialog, which) -> {
      dialog.dismiss();
      loadDialog();
      DataCleanManager.clearAllCache(ContextManager.getApplicationContext());
      // The background thread waits 2000 ms before closing the loading view. If it is interrupted,
      // it only prints the stack trace and does not close it.
      new Thread(() -> {
        try {
          Thread.sleep(2000);
          closeLoading();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }).start();
    });
    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
      dialog.dismiss();
    });
    builder.show();
  }

  @OnClick(R.id.iv_ad)
  public void changeAdStutas(View view) {
    // The toggle does nothing when this network check reports no connection.
    boolean noNetwork = Checker.checkNetwork(Checker.NETWORK_NO_CONNECTED);
    if (noNetwork) return;
    BaseUserInfo user = UserManager.getInstance().getUser();
    if (!Checker.isEmpty(user)) {
      String staffCode = user.getStaffCode();
      // Sends the opposite of the current flag. "1" sends "0", while "0" or a null flag sends "1".
      String showAdEnable = "1".equals(adStatus) ? "0" : "1";
      loadDialog();
      DataManager.changeADStutas(staffCode, showAdEnable, new Callback() {
        @Override
        public void onSuccess(Object o) {
          if (o instanceof ResponseBean) {
            ResponseBean responseBean = (ResponseBean) o;
            boolean bSuccess = responseBean.isSuccess();
            if (bSuccess) {
              // On success the local flag flips the same way instead of being re-read, so it
              // matches the value just sent.
              adStatus = "1".equals(adStatus) ? "0" : "1";
              changeAdView(adStatus);
            }
          }
          closeLoading();
        }

        @Override
        public void onFail(BaseResponseWrapper baseResponseWrapper) {
          if (!Checker.isEmpty(baseResponseWrapper)) {
            String errMsg = baseResponseWrapper.getErrorMsg();
            if (!Checker.isEmpty(errMsg)) {
              Toast.makeText(CommUseActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
          }
          closeLoading();
        }

        @Override
        public void onNetworkError(Throwable throwable) {
          closeLoading();
        }
      });
    }
  }

  private void loadDialog() {
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    // Reuses a loading fragment that is already registered under TAG, so repeated calls do not
    // stack dialogs.
    smpLoadingView = (SMPLoadingView) supportFragmentManager.findFragmentByTag(TAG);
    if (Checker.isEmpty(smpLoadingView)) {
      smpLoadingView = SMPLoadingView.newInstance();
    }
    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
    // Showing is skipped when the fragment is already added, so overlapping requests share one
    // dialog.
    if (!smpLoadingView.isAdded()) {
      smpLoadingView.show(transaction, TAG);
    }
  }

  private void closeLoading() {
    // Does nothing if loadDialog never ran.
    if (!Checker.isEmpty(smpLoadingView)) {
      smpLoadingView.dismiss();
    }
  }
}
