/*
 * Shows a staff member's card in a small, centered, dimmed dialog-style window, with actions to
 * dial and to send a private message. onCreate sizes the window and builds the
 * restricted-department list from three root ids and their sub-departments. It then reads the
 * StaffInfo extra and fills the views. initView and the phone click handler run the same test.
 * When the staff member is in a restricted department and the viewer's job code is above 1800, the
 * number is masked and dialing is skipped. Touching outside the window, the root view or the close
 * icon finishes the activity.
 */
package com.ch.smp.ui.contacts;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ch.smp.R;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.contacts.bean.DepartmentInfo;
import com.ch.smp.ui.contacts.bean.StaffInfo;
import com.ch.smp.ui.contacts.datamanager.DepartmentInfoHelper;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class StaffInfoActivity extends BaseActivity {

    /**
     * Intent extra key for the Parcelable StaffInfo. Without it the activity finishes at once.
     */
    public static final String STAFF_INFO = "staff_info";

    @BindView(R.id.iv_user_icon)
    ImageView ivUserIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_depart)
    TextView tvUserDepart;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.iv_tel_phone)
    ImageView ivTelPhone;
    private StaffInfo mStaffInfo;
    /**
     * Department ids whose staff phone numbers are masked for viewers with a job code above 1800.
     * The field is static and is rebuilt on each onCreate.
     */
    private static  List<String> specialDepartList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with onTouchEvent, this closes the card when the user touches outside it.
        setFinishOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point screenSize = new Point();
        Display display = getWindowManager().getDefaultDisplay();
        display.getSize(screenSize);
        // Height wraps the content and width comes from a fixed dimension, so the activity looks
        // like a centered alert over the screen below.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) getResources().getDimension(R.dimen.activity_alert_width);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5f;
        // FLAG_DIM_BEHIND is what makes dimAmount take effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        setContentView(R.layout.activity_staff_info);
        specialDepartList = new ArrayList<>();
        specialDepartList.add("1000311");
        specialDepartList.add("1000101");
        specialDepartList.add("1000155");
        // Each query adds the sub-departments of one root id. Its return value replaces the list,
        // so the next call builds on the previous result.
        specialDepartList = DepartmentInfoHelper.queryAllSubDepart("1000311",specialDepartList);
        specialDepartList = DepartmentInfoHelper.queryAllSubDepart("1000101",specialDepartList);
        specialDepartList = DepartmentInfoHelper.queryAllSubDepart("1000155",specialDepartList);
        ButterKnife.bind(this);
        // With no intent or no StaffInfo there is nothing to show, so the card closes.
        if (Checker.isEmpty(getIntent())) {
            finish();
        } else {
            mStaffInfo = getIntent().getParcelableExtra(STAFF_INFO);
            if (Checker.isEmpty(mStaffInfo)) {
                finish();
            } else {
                initView();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window closes the card and is consumed.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void initView() {
        int defaultIcon = R.drawable.head_icon;
        String sex = mStaffInfo.getSex();
        // Sex must be numeric text, since Integer.valueOf throws otherwise. A value of 1 selects
        // head_f, and any other number selects head_icon.
        if (!Checker.isEmpty(sex)) {
            defaultIcon = Integer.valueOf(mStaffInfo.getSex()) == 1 ? R.drawable.head_f : R.drawable.head_icon;
            ivUserIcon.setImageResource(defaultIcon);
        }
        // The icon name gets the "b_" prefix to form the image address. The default avatar shows
        // while loading and on error, and the image is cropped to a circle.
        if (!Checker.isEmpty(mStaffInfo.getIcon())) {
            String url = "http://app-server.example:7001/smp_interfaces/uploadfile/photo/b_" + mStaffInfo.getIcon();
            Glide.with(this).load(url)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .placeholder(defaultIcon)
                    .error(defaultIcon)
                    .into(ivUserIcon);
        }
        tvUserName.setText(mStaffInfo.getStaffName());
        // The text is "department/position", e.g. "Sales/Manager". An unknown department id leaves
        // only "/Manager".
        String departContent = "";
        DepartmentInfo departmentInfo = DepartmentInfoHelper.queryDepartData(mStaffInfo.getDeptId());
        if (!Checker.isEmpty(departmentInfo)) {
            departContent = departmentInfo.getDeptName();
        }
        departContent += "/";
        departContent += mStaffInfo.getPosnDescr();
        tvUserDepart.setText(departContent);

        // Staff whose dept is "1002" show their telephone field instead of phone, and the
        // restriction below does not apply to them.
        if ("1002".equals(mStaffInfo.getDept())) {
            if (!Checker.isEmpty(mStaffInfo.getTelephone())) {
                tvUserPhone.setText(mStaffInfo.getTelephone());
            } else {
                ivPhone.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!Checker.isEmpty(mStaffInfo.getPhone())) {
                String jobCodeStr = UserManager.getInstance().getUser().getJobcode();
                // An empty job code counts as 0 and so never triggers masking. Non-numeric text
                // would make Integer.valueOf throw.
                int jobCode = Checker.isEmpty(jobCodeStr) ? 0 : Integer.valueOf(jobCodeStr);
                if (specialDepartList.contains(mStaffInfo.getDeptId()) && jobCode > 1800){
                    String maskedPhone = maskPhone(mStaffInfo.getPhone());
                    tvUserPhone.setText(maskedPhone);
                    ivTelPhone.setImageResource(R.drawable.tel_phone);
                    // The row is also made unclickable, and onViewClicked repeats the same test,
                    // so a masked number is never dialed.
                    llPhone.setClickable(false);
                } else {
                    tvUserPhone.setText(mStaffInfo.getPhone());
                }

            } else {
                ivPhone.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Masks the middle four digits of an 11-digit phone number; other lengths are fully hidden.
    private String maskPhone(String phone){
        if (Checker.isEmpty(phone)){
            return "";
        }

        if (phone.length() != 11){
            return "****";
        }

        StringBuilder sb = new StringBuilder();
        // Positions 3 to 6 become stars, e.g. 12345678901 gives 123****8901.
        for (int i = 0 ; i < 11; i++){
            if (i >= 3 && i <= 6){
                sb.append("*");
            } else {
                sb.append(phone.charAt(i));
            }

        }

        return sb.toString();
    }

    @OnClick({2131755525, 2131755522, 2131755524, 2131755515, 2131755481})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_root:
                finish();
                break;
            case R.id.ll_phone:
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                if ("1002".equals(mStaffInfo.getDept())){
                    String telPhone = mStaffInfo.getTelephone();
                    if (Checker.isEmpty(telPhone)) {
                        Toast.makeText(this, R.string.no_tel_phone, Toast.LENGTH_SHORT).show();
                    } else {
                        intent.setData(Uri.parse("tel:" + telPhone));
                        startActivity(intent);
                    }
                    break;
                }

                String jobCodeStr = UserManager.getInstance().getUser().getJobcode();
                int jobCode = Checker.isEmpty(jobCodeStr) ? 0 : Integer.valueOf(jobCodeStr);
                if (specialDepartList.contains(mStaffInfo.getDeptId()) && jobCode > 1800){
                    // A restricted number ends the click with no feedback.
                    break;
                }
                String phone = mStaffInfo.getPhone();
                if (Checker.isEmpty(phone)) {
                    Toast.makeText(this, R.string.no_tel_phone, Toast.LENGTH_SHORT).show();
                } else {
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                break;
            case R.id.ll_message:
                Intent userInfo2Conversation = new Intent(this, ConversationActivity.class);
                ConversationBean cb = new ConversationBean();
                // Builds a private conversation addressed to this staff member and sent from the
                // logged-in user. The card finishes after starting it, so back skips past the
                // card.
                cb.setcType(Conversation.ConversationType.PRIVATE);
                cb.setType(99);
                cb.setTargetId(mStaffInfo.getStaffId());
                cb.setTitle(mStaffInfo.getStaffName());
                if (!Checker.isEmpty(mStaffInfo.getSex())) {
                    // parseInt throws if sex is not numeric text.
                    cb.setGender(Integer.parseInt(mStaffInfo.getSex()));
                }
                cb.setSenderId(UserManager.getInstance().getUser().getStaffId());
                cb.setIconUrl(mStaffInfo.getIcon());
                userInfo2Conversation.putExtra("conversationBean", cb);
                startActivity(userInfo2Conversation);
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
