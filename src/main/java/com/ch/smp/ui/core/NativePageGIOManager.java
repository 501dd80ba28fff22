/*
 * Maps an Activity to a GrowingIO page key by its runtime simple class name. When a key is found,
 * it records the current user as a page variable through GIOUtils.setPageVariable. Some case
 * labels are Chinese text, and they match only a class whose simple name is exactly that text.
 * Unmatched names and the explicit empty entry set nothing.
 */
package com.ch.smp.ui.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;

import com.ralmerex.SocialNetwork.library.utils.Checker;

public class NativePageGIOManager {
    public static void setPageVariable(Activity activity) {
        // getSimpleName() of the runtime class is used, so a subclass of a listed Activity gets no
        // key unless its own name is listed. A null activity throws here.
        String simpleName = activity.getClass().getSimpleName();
        String pageKey = "";
        // A switch on a String compares with equals(), so matching is exact and case-sensitive.
        switch (simpleName) {
            case "ContactsActivity":
                pageKey = "page009";//通讯录
                break;
            case "UpdateContentActivity":
                pageKey = "page040";//客户端更新
                break;
            case "ConversationActivity":
                pageKey = "page018";//聊天界面
                break;
            case "FaceToGroupActivity":
                pageKey = "page022";//面对面建群
                break;
            case "GroupInfoDetailsActivity":
                pageKey = "page025";//群组设置页面
                break;
            case "UserInfoActivity":
                pageKey = "page030";//用户数据
                break;
            case "ChangePwdActivity":
                pageKey = "page029";//修改密码
                break;
            case "MessageNoticeSettingActivity":
                pageKey = "page034";//新消息提醒
                break;
            case "AboutSoftwareActivity":
                pageKey = "page028";//关于软件
                break;
            case "WebLoginActivity":
                pageKey = "web_login";//Web登录
                break;
            case "WebLogoutActivity":
                pageKey = "web_logout";//Web登出
                break;
            case "FrequentContactsActivity":
                pageKey = "page011";//常用联系人
                break;
            case "AddContactsActivity":
                pageKey = "page005";//添加联系人
                break;
            case "选择组成员":
                pageKey = "page007";//选择组成员
                break;
            case "SearchGroupActivity":
                pageKey = "page013";//查找联系人群
                break;
            case "GroupAnnounceActivity":
                pageKey = "page023";//群记事页面
                break;
            case "FaceRegisterActivity":
                pageKey = "page021";//人脸注册
                break;
            case "DiscoverEditActivity":
                pageKey = "page019";
                break;
            case "LanguageSelectActivity":
                pageKey = "page033";//语言选择
                break;
            case "CommUseActivity":
                pageKey = "page035";//常用功能
                break;
            case "SuggestionDetailActivity":
                pageKey = "page036";//意见反馈详情
                break;
            case "SuggestionFeedbackActivity":
                pageKey = "page037";//意见反馈
                break;
            case "SelectedContactsShowActivity":
                pageKey = "page016";//已选联系人列表
                break;
            case "聊天人员选择":
                pageKey = "page008";//聊天人员选择
                break;
            case "AddContactsSearchActivity":
                pageKey = "page010";//添加联系人查找页面
                break;
            case "H5网页":
                pageKey = "page002";//H5网页
                break;
            case "CustomQRActivity":
                pageKey = "page001";//二维码页
                break;
            case "已选择联系人":
                pageKey = "page017";//已选联系人
                break;
            case "添加联系人":
                pageKey = "page004";//添加联系人
                break;
            // Matches only an Activity whose simple name is exactly BaseActivity, not classes that
            // extend it.
            case "BaseActivity":
                pageKey = "page006";
                break;
            case "通讯录":
                pageKey = "page012";//通讯录
                break;
            case "AppShareActivity":
                pageKey = "page039";//分享应用
                break;
            case "更多":
                pageKey = "page032";//更多
                break;
            case "聊天界面":
                pageKey = "page026";//聊天界面
                break;
            case "收藏列表":
                pageKey = "page038";//收藏列表
                break;
            case "春秋界面":
                pageKey = "page024";//春秋界面
                break;
            case "设置蓝牙":
                // An empty key here behaves like the default case: the check below skips the
                // tracking call.
                pageKey = "";
                break;
            case "系统消息":
                pageKey = "page027";//系统消息
                break;
            case "发现":
                pageKey = "page020";//发现
                break;
            case "用户数据":
                pageKey = "page031";//用户数据
                break;
            default:
                pageKey = "";
                break;
        }
        // Checker.isEmpty filters out the empty key left by the default and the explicit empty
        // case, so no page variable is set for them.
        if (!Checker.isEmpty(pageKey)) {
            // For the chat page only, an ActivityNotFoundException from the tracking call is
            // caught and ignored; on every other page it propagates to the caller.
            if ("page018".equals(pageKey)) {
                try {
                    GIOUtils.setPageVariable(activity, pageKey);
                } catch (ActivityNotFoundException e) {
                }
            } else {
                GIOUtils.setPageVariable(activity, pageKey);
            }
        }
    }
}
