/*
 * Shows the contacts tab, a layout of rows that each open a contacts or group screen when tapped.
 * onCreateView binds the rows and hides the ground and flight group rows when the logged-in user's
 * first-level department equals CITS or CW. With no user, every row stays visible. The three group
 * rows all open GroupActivity and differ only in the group_type extra.
 */
package com.ch.smp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ch.smp.R;
import com.ch.smp.datamodule.bean.BaseUserInfo;
import com.ch.smp.datamodule.manager.UserManager;
import com.ch.smp.ui.contacts.FrequentContactsActivity;
import com.ch.smp.ui.contacts.GroupActivity;
import com.ch.smp.ui.contacts.activities.ContactsActivity;
import com.ch.smp.ui.contacts.connectdata.ConnectContactsData;
import com.ch.smp.ui.contacts.connectdata.ContactsDataManager;
import com.ch.smp.ui.core.GIOUtils;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class ContactsFragment extends Fragment {
    @BindView(R.id.rl_ground_group)
    RelativeLayout rlGroundGroup;
    @BindView(R.id.rl_flight_group)
    RelativeLayout rlFlightGroup;
    Unbinder unbinder;
    /**
     * Compared with getFstLvlDept of the current user; a match hides rlGroundGroup and
     * rlFlightGroup.
     */
    public static final String CITS = "1002";
    public static final String CW = "1003";

    /**
     * The arguments Bundle is empty; setting it makes getArguments return a bundle rather than
     * null.
     */
    public static ContactsFragment newInstance() {
        Bundle args = new Bundle();
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_constact, container, false);
        // findViewById
        unbinder = ButterKnife.bind(this, view);
        // 初始化UI
        BaseUserInfo user = UserManager.getInstance().getUser();
        // Visibility is only ever turned off here, so in every other case the rows keep their
        // layout default.
        if (!Checker.isEmpty(user)) {
            String firstLeveOrgName = user.getFstLvlDept();
            if (CITS.equals(firstLeveOrgName) || CW.equals(firstLeveOrgName)) {
                // 这两个一级部门不显示群组
                rlGroundGroup.setVisibility(View.GONE);
                rlFlightGroup.setVisibility(View.GONE);
            }
        }
        // GIO 设置页面类型
        GIOUtils.setPageVariable(this, "page012");
        return view;
    }


    /**
     * Unbinding after the view is destroyed clears the bound references, so the rows must not be
     * used after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.rl_contact, R.id.rl_frequent_contacts,
            R.id.rl_user_group, R.id.rl_ground_group, R.id.rl_flight_group})
    public void onViewClicked(View view) {
        Intent intent;
        // Ids outside the five listed in @OnClick fall through without starting anything.
        switch (view.getId()) {
            case R.id.rl_contact: // 联系人
                intent = new Intent(getContext(), ContactsActivity.class);
                // A new ConnectContactsData is handed to ContactsDataManager before startActivity,
                // so the data is replaced before the contacts screen is launched.
                ConnectContactsData contactsData = new ConnectContactsData(); // 重新创建
                // 邮箱，电话等需要更新数据
                ContactsDataManager.getDefault().updateData(contactsData);
                startActivity(intent);
                break;
            case R.id.rl_frequent_contacts: // 常用联系人
                intent = new Intent(getContext(), FrequentContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_group: // 用户群组
                intent = new Intent(getContext(), GroupActivity.class);
                intent.putExtra("group_type", GroupActivity.USER_GROUP);
                startActivity(intent);
                break;
            case R.id.rl_ground_group: // 地面群组
                intent = new Intent(getContext(), GroupActivity.class);
                intent.putExtra("group_type", GroupActivity.GROUND_GROUP);
                startActivity(intent);
                break;
            case R.id.rl_flight_group: // 航班群组
                intent = new Intent(getContext(), GroupActivity.class);
                intent.putExtra("group_type", GroupActivity.FLIGHT_GROUP);
                startActivity(intent);
                break;
        }
    }

}
