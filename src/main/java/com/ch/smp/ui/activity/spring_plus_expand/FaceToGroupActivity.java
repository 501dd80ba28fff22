/*
 * Keypad screen for joining a face-to-face group. keyboardClick builds a four-digit number, and
 * reaching four digits calls queryGroup, which either shows the group and its members through
 * showGroup or clears the input for another try. mQuerying blocks input while a request runs, and
 * a non-null mGroup blocks it for good. enterGroup joins and opens the chat and sets mEntered;
 * onDestroy calls f2fGroupDelete when mGroup is set but mEntered is not.
 */
package com.ch.smp.ui.activity.spring_plus_expand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.F2FResultBean;
import com.ch.smp.datamodule.bean.FaceToGroupRequestBean;
import com.ch.smp.datamodule.bean.GroupInfoBean;
import com.ch.smp.datamodule.bean.ResponseBean;
import com.ch.smp.datamodule.manager.DataManager;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.activity.BaseActivity;
import com.ch.smp.ui.im.ConversationActivity;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ch.smp.ui.im.core.contracts.Contracts;
import com.ch.smp.ui.utils.Notify;
import com.ralmerex.SocialNetwork.library.http.bean.BaseResponseWrapper;
import com.ralmerex.SocialNetwork.library.http.callback.Callback;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

/**
 * 面对面建群:和身边的同事输入同一组四位数字,进入同一个群。输入满四位后查询(或生成)群组并列出
 * 已加入的同事;点"进入该群"加入后打开群聊。未进入就离开时退出该面对面群。
 */
public class FaceToGroupActivity extends BaseActivity implements KeyboardAdapter.KeyboardCallback {
    private static final int NUMBER_LENGTH = 4;
    /**
     * The key value the keypad reports for delete; any other value is appended as a digit.
     */
    private static final int KEY_DELETE = 11;
    private static final int[] NUMBER_IDS = {R.id.tv_f2f_num1, R.id.tv_f2f_num2, R.id.tv_f2f_num3, R.id.tv_f2f_num4};

    /**
     * The digits typed so far, up to NUMBER_LENGTH; cleared after a query that finds no group or
     * fails.
     */
    private final StringBuilder mNumber = new StringBuilder();
    private RecyclerView mKeyboard;
    private TextView mMembers;
    private View mEnter;
    private F2FResultBean mGroup;
    /**
     * True from the start of a query until any of its callbacks runs; keys are ignored meanwhile.
     */
    private boolean mQuerying;
    /**
     * Set only after a successful join, so that onDestroy skips the group delete.
     */
    private boolean mEntered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_group);
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.activity_f2f_title);
        findViewById(R.id.iv_header_left).setOnClickListener(v -> finish());
        mMembers = (TextView) findViewById(R.id.tv_f2f_members);
        mEnter = findViewById(R.id.tv_f2f_enter);
        mEnter.setOnClickListener(v -> enterGroup());
        mKeyboard = (RecyclerView) findViewById(R.id.rv_f2f_keyboard);
        mKeyboard.setLayoutManager(new GridLayoutManager(this, 3));
        mKeyboard.setAdapter(new KeyboardAdapter(this));
    }

    @Override
    public void keyboardClick(int currentNum) {
        // Once a group is shown, the number is fixed and any further key does nothing.
        if (mQuerying || mGroup != null) {
            return;
        }
        if (currentNum == KEY_DELETE) {
            // Delete on an empty number is ignored, but the display still refreshes.
            if (mNumber.length() > 0) {
                mNumber.deleteCharAt(mNumber.length() - 1);
            }
        } else if (mNumber.length() < NUMBER_LENGTH) {
            // append(int) adds the decimal text: for example, 7 turns "12" into "127".
            mNumber.append(currentNum);
        }
        showNumber();
        // Checked after every key, so the fourth digit starts the query at once: keys 1, 2, 3, 4
        // give "1234" and call queryGroup.
        if (mNumber.length() == NUMBER_LENGTH) {
            queryGroup();
        }
    }

    private void showNumber() {
        // Box i shows digit i or is blank, so a deleted digit disappears from its box.
        for (int i = 0; i < NUMBER_IDS.length; i++) {
            ((TextView) findViewById(NUMBER_IDS[i])).setText(i < mNumber.length() ? String.valueOf(mNumber.charAt(i)) : "");
        }
    }

    private void queryGroup() {
        // Set before the request so that keys pressed while it runs are dropped.
        mQuerying = true;
        commonLoadDialog();
        String staffId = UserManager.getInstance().getUser().getStaffId();
        DataManager.queryF2FGroup(new FaceToGroupRequestBean(staffId, mNumber.toString()), new Callback() {
            @Override
            public void onSuccess(Object o) {
                mQuerying = false;
                closeCommonLoading();
                // The payload is cast to F2FResultBean; a missing group or groupId counts as no
                // match and resets the input without a message.
                F2FResultBean group = (F2FResultBean) ((ResponseBean) o).getData();
                if (Checker.isEmpty(group) || Checker.isEmpty(group.getGroupId())) {
                    resetNumber(null);
                } else {
                    showGroup(group);
                }
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                mQuerying = false;
                closeCommonLoading();
                // The server message is shown only when the wrapper is a ResponseBean; otherwise
                // the input resets without a toast.
                resetNumber(wrapper instanceof ResponseBean ? ((ResponseBean) wrapper).getMessage() : null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                mQuerying = false;
                closeCommonLoading();
                resetNumber(getString(R.string.check_network_setting));
            }
        });
    }

    private void resetNumber(String message) {
        // A null or empty message means no toast, only clearing.
        if (!Checker.isEmpty(message)) {
            Notify.showCenterToast(this, message);
        }
        // Clearing the number lets the user type a new code, since mGroup is still null.
        mNumber.setLength(0);
        showNumber();
    }

    private void showGroup(F2FResultBean group) {
        // Setting mGroup locks the keypad and marks the group for deletion on exit unless the user
        // enters it.
        mGroup = group;
        List<String> names = new ArrayList<>();
        // A missing member list still shows the heading, with no names after it; names are joined
        // with 、.
        if (!Checker.isEmpty(group.getStaffList())) {
            for (GroupInfoBean member : group.getStaffList()) {
                names.add(member.getStaffName());
            }
        }
        mMembers.setText(getString(R.string.activity_f2f_members) + "\n" + TextUtils.join("、", names));
        mMembers.setVisibility(View.VISIBLE);
        mEnter.setVisibility(View.VISIBLE);
        mKeyboard.setVisibility(View.GONE);
    }

    private void enterGroup() {
        // Taps before a group is found do nothing.
        if (mGroup == null) {
            return;
        }
        commonLoadDialog();
        DataManager.f2fEnterGroup(mGroup.getGroupId(), new Callback() {
            @Override
            public void onSuccess(Object o) {
                closeCommonLoading();
                // Set before finish so that onDestroy sees it and skips the delete.
                mEntered = true;
                ConversationBean cb = new ConversationBean();
                cb.setcType(Conversation.ConversationType.GROUP);
                cb.setGtype(Contracts.GroupContracts.GROUP_TYPE_FACT_TOFACE);
                cb.setTargetId(mGroup.getGroupId());
                cb.setTitle(mGroup.getGroupName());
                // The sender is the logged-in staff id; the bean is passed under the extra key
                // conversationBean.
                cb.setSenderId(UserManager.getInstance().getUser().getStaffId());
                Intent intent = new Intent(FaceToGroupActivity.this, ConversationActivity.class);
                intent.putExtra("conversationBean", cb);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(BaseResponseWrapper wrapper) {
                closeCommonLoading();
                // Failures other than ResponseBean only close the dialog. mEntered stays false, so
                // leaving the page still deletes the group.
                if (wrapper instanceof ResponseBean) {
                    Notify.showCenterToast(FaceToGroupActivity.this, ((ResponseBean) wrapper).getMessage());
                }
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                closeCommonLoading();
                Notify.showCenterToast(FaceToGroupActivity.this, R.string.check_network_setting);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // 查到群却没有进入:退出这个面对面群
        if (mGroup != null && !mEntered) {
            // Fire-and-forget: the callbacks are empty, and super.onDestroy runs right after
            // without waiting for the result.
            DataManager.f2fGroupDelete(mGroup.getGroupId(), new Callback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onFail(BaseResponseWrapper wrapper) {
                }

                @Override
                public void onNetworkError(Throwable throwable) {
                }
            });
        }
        super.onDestroy();
    }
}
