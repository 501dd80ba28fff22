/*
 * Shows a screen with a back arrow and two account rows, HR and SCAS, bound through ButterKnife.
 * Tapping either row opens ChangePwdActivity and passes an "accountType" extra that names which
 * row was tapped.
 */
package com.ch.smp.ui.More;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.ui.activity.BaseActivity;
import com.ralmerex.SocialNetwork.library.utils.Checker;

public class ForgetPwdActivity extends BaseActivity {

  @BindView(R.id.iv_left_back)
  ImageView ivLeftBack;

  @BindView(R.id.ll_account_hr)
  LinearLayout llHR;

  @BindView(R.id.ll_account_scas)
  LinearLayout llSCAS;

  private Unbinder unbinder;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_pwd);
    unbinder = ButterKnife.bind(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the bindings made in onCreate once the activity is destroyed.
    if (!Checker.isEmpty(unbinder)) {
      unbinder.unbind();
    }
  }

  @OnClick(R.id.iv_left_back)
  public void onIvLeftBackClicked() {
    finish();
  }

  /**
   * HR 账号 或  SCAS 账号
   */
  @OnClick({R.id.ll_account_hr, R.id.ll_account_scas})
  public void onAccountClicked(View view) {
    Intent accountHrIntent = new Intent(this, ChangePwdActivity.class);
    // The extra holds a string resource id, not the text. Tapping ll_account_scas passes
    // R.string.str_change_type_scas, and every id other than ll_account_hr falls to SCAS.
    int type = view.getId() == R.id.ll_account_hr ? R.string.str_change_type_hr : R.string.str_change_type_scas;
    accountHrIntent.putExtra("accountType", type);
    startActivity(accountHrIntent);
  }
}
