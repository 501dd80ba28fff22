/*
 * Holds the numeric codes for message types, group types and genders, plus static predicates that
 * classify a ConversationBean. Each predicate combines the bean's IM conversation type (private,
 * group or discussion) with its message type or group type. pickIcon, newFragemnt and
 * isHistoryFlight are built on these predicates. isHistoryFlight also parses the bean's extra JSON
 * and compares a flight time with the current clock to decide whether a flight group has expired.
 */
package com.ch.smp.ui.im.core.contracts;

import com.ch.smp.R;
import com.ch.smp.ui.im.SpecialMsgFragment;
import com.ch.smp.ui.im.core.ConversationBean;
import com.ralmerex.SocialNetwork.library.utils.Checker;
import com.ralmerex.SocialNetwork.library.utils.DateUtils;

import io.rong.imlib.model.Conversation;

import org.json.JSONObject;

public class Contracts {
    public static final int MSG_TYPE_NOTICE = 65535;

    /**
     * Codes are not in numeric order; each value is compared directly with
     * ConversationBean.getType().
     */
    public static class MessageContracts {
        public static final int MSG_TYPE_SYSTEM = 0;                    //系统通知
        public static final int MSG_TYPE_FILE_NOTICE = 1;               //文件通知
        public static final int MSG_TYPE_FLIGHT_SCHEDULE = 2;           //航班时刻通知
        public static final int MSG_TYPE_MIS_FLIGHT_SCHEDULE = 3;       //告警航班时刻更改
        public static final int MSG_TYPE_OA_MAIL = 4;                   //OA邮件
        public static final int MSG_TYPE_FOC_FLIGHT = 5;                //运行通告推送
        /**
         * 99 is what isNormal and isNotice use to split ordinary private chats from notice
         * channels.
         */
        public static final int MSG_TYPE_DEFAULT = 99;                  //默认 或 其他类型
        public static final int MSG_TYPE_FEEDBACK = 6;                  //问题反馈
        public static final int MSG_TYPE_ZOOM = 9;                      //ZOOM会议
        public static final int MSG_TYPE_OA_OFFICIAL = 10;              //OA公文
        public static final int MSG_TYPE_OA_TODO = 11;                  //OA待办
        public static final int MSG_TYPE_OA_MEETING = 19;                  //OA会议
        public static final int MSG_TYPE_OA = 18;                  //OA
        public static final int MSG_TYPE_PILOT_EXPIRED = 12;             //飞机、乘组证件过期提醒
        public static final int MSG_TYPE_CREW_EXPIRED = 13;              //飞行乘组证件过期提醒
        public static final int MSG_TYPE_AIRCRAFT_CREW = 14;              //飞机、乘组提醒
        public static final int MSG_TYPE_TRANSPORT_CONTROL_STAFF_EXPIRED = 15;      //运控员证件过期提醒
        public static final int MSG_TYPE_SECURITY_REPORT = 16;      //安全通报
        public static final int MSG_TYPE_SURVEY = 17;               //调查表
        public static final int MSG_TYPE_DISPATCH_EARLY_WARNING = 22;       //调派航线台预警
        public static final int MSG_TYPE_TASK_EARLY_WARNING = 21;               //调派任务预警
        public static final int MSG_TYPE_DISPATCH = 20;               //调派
        public static final int MSG_TYPE_TIPS = 23;               //统计工具提示
        public static final int MSG_TYPE_HCC_EXPIRED = 7;             //HCC证件过期提醒
        public static final int MSG_TYPE_UNDISPATCH_EARLY_WARNING = 26;     //航台已调度未参与预警
        public static final int MSG_TYPE_HCC_GROUND_SERVICE = 8;              //保障资源申请提醒
        public static final int MSG_TYPE_IN_POSITION = 24;               //航台机组成员入位

        public static final int MSG_TYPE_VIP_NOTICE = 25;               //VIP舱位通知
        public static final int MSG_TYPE_FLIGHT_NOTICE = 270;               //飞行通知
    }

    /**
     * These codes are compared with ConversationBean.getGtype(); 153 marks a group that is already
     * history.
     */
    public static class GroupContracts {
        public static final int GROUP_TYPE_FLIGT = 0;       // 机组群
        public static final int GROUP_TYPE_USER = 1;        // 普通群组
        public static final int GROUP_TYPE_GROUND = 2;      // 地面群组
        public static final int GROUP_TYPE_FACT_TOFACE = 3;   //面对面
        public static final int GROUP_TYPE_HISTORY = 153;    // 历史
    }

    public static class GenderContracts {
        public static final int GENDER_MALE = 0;    //男
        public static final int GENDER_FEMALE = 1;  //女
    }

    /**
     * For private conversations isNormal and isNotice are complementary: exactly one of them is
     * true, depending on whether the type equals MSG_TYPE_DEFAULT.
     */
    public static boolean isNormal(ConversationBean data) {
        return Conversation.ConversationType.PRIVATE == data.getcType()
                && data.getType() == MessageContracts.MSG_TYPE_DEFAULT;
    }

    public static boolean isNotice(ConversationBean data) {
        return Conversation.ConversationType.PRIVATE == data.getcType()
                && data.getType() != MessageContracts.MSG_TYPE_DEFAULT;
    }

    public static boolean isPrivate(ConversationBean data) {
        return data.getcType() == Conversation.ConversationType.PRIVATE;
    }

    public static boolean isGroup(ConversationBean data) {
        return data.getcType() == Conversation.ConversationType.GROUP;
    }

    public static boolean isFaceGroup(ConversationBean data) {
        return isGroup(data) && GroupContracts.GROUP_TYPE_FACT_TOFACE == data.getGtype();
    }

    public static boolean isGroupNotice(ConversationBean data) {
        return data.getcType() == Conversation.ConversationType.GROUP
                && data.getType() != MessageContracts.MSG_TYPE_DEFAULT;
    }

    /**
     * A conversation can be history only if it is a group. Groups with the history code are
     * history at once; crew and ground groups are decided by a flight time in the extra JSON.
     * Every other case returns false, including JSON that fails to parse.
     */
    public static boolean isHistoryFlight(ConversationBean data) {
        if (data.getcType() == Conversation.ConversationType.GROUP) {
            if (data.getGtype() == GroupContracts.GROUP_TYPE_HISTORY) {
                return true;
            }
            String extraJsonStr = data.getExtraJson();
            if (data.getGtype() == GroupContracts.GROUP_TYPE_FLIGT && !Checker.isEmpty(extraJsonStr)) {
                try {
                    JSONObject json = new JSONObject(extraJsonStr);

                    if (!Checker.isEmpty(json)) {

                        // Per-conversation entries are keyed by "id" plus the target id, so target
                        // "123" is looked up as "id123".
                        String key = "id" + data.getTargetId();

                        JSONObject flightObj = json.optJSONObject(key);

                        // The entry for this target takes precedence; if it is absent, the
                        // top-level flightTime is used instead.
                        if (!Checker.isEmpty(flightObj)) {
                            String flightTimeStr = flightObj.optString("flightTime");
                            return checkFlightTime(flightTimeStr);
                        }

                        String flightTimeStr = json.optString("flightTime");
                        return checkFlightTime(flightTimeStr);
                    }

                } catch (Exception e) {
                    // malformed extra data: not treated as history
                }
            }

            // Ground groups read only the per-target entry. If that entry is missing, the chained
            // call throws and the catch yields false.
            if (data.getGtype() == GroupContracts.GROUP_TYPE_GROUND && !Checker.isEmpty(extraJsonStr)) {
                try {

                    JSONObject json = new JSONObject(extraJsonStr);

                    if (!Checker.isEmpty(json)) {
                        String key = "id" + data.getTargetId();
                        String flightTimeStr = json.optJSONObject(key).optString("flightTime");

                        if (!Checker.isEmpty(flightTimeStr)) {
                            // Unlike crew groups, a ground group becomes history as soon as the
                            // exact "yyyy-MM-dd HH:mm" time has passed, with no one-day margin.
                            long flightTime = DateUtils.fromStringToLong(flightTimeStr, "yyyy-MM-dd HH:mm");
                            return System.currentTimeMillis() > flightTime;
                        }
                    }
                } catch (Exception e) {
                    // malformed or missing extra data: not treated as history
                }
            }
        }

        return false;
    }

    /**
     * Strings longer than 10 characters are parsed with minutes; shorter ones are parsed as a bare
     * "yyyy-MM-dd" date. The flight counts as history only when more than 86,400,000 ms (24 hours)
     * have passed. A date-only value therefore counts from that day's midnight and expires after
     * the following midnight. An empty string gives false.
     */
    private static boolean checkFlightTime(String flightTimeStr) {
        if (!Checker.isEmpty(flightTimeStr)) {
            long flightTime = 0;
            if (flightTimeStr.length() > 10) {
                flightTime = DateUtils.fromStringToLong(flightTimeStr, "yyyy-MM-dd HH:mm");
            } else {
                flightTime = DateUtils.fromStringToLong(flightTimeStr, "yyyy-MM-dd");
            }

            if (System.currentTimeMillis() - flightTime > 1000 * 60 * 60 * 24) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDiscuss(ConversationBean data) {
        return data.getcType() == Conversation.ConversationType.DISCUSSION;
    }

    /**
     * Returns a drawable id, or 0 when the conversation is neither a group nor a private chat (for
     * example, a discussion).
     */
    public static int pickIcon(ConversationBean data) {
        int icon = 0;
        if (isGroup(data)) {
            // A group code other than user, ground or crew, including face-to-face (3) and history
            // (153), falls through to the history icon.
            icon = data.getGtype() == GroupContracts.GROUP_TYPE_USER
                    ? R.drawable.icon_usergroup :
                    data.getGtype() == GroupContracts.GROUP_TYPE_GROUND ?
                            R.drawable.icon_ground :
                            data.getGtype() == GroupContracts.GROUP_TYPE_FLIGT ?
                                    R.drawable.icon_flight : R.drawable.ic_history;
        } else if (isNormal(data)) {
            // Any gender value other than female, including an unset one, gets the male avatar.
            icon = data.getGender() == Contracts.GenderContracts.GENDER_FEMALE
                    ? R.drawable.ic_avatar_female :
                    R.drawable.ic_avatar_male;
        } else if (isNotice(data)) {
            // Only types 1 to 7 and 9 have their own icons; system (0) and every other notice type
            // share the system icon.
            switch (data.getType()) {
                case Contracts.MessageContracts.MSG_TYPE_FILE_NOTICE: {       //文件通知
                    icon = R.drawable.ic_subscribtion_notice;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_FLIGHT_SCHEDULE: {     //航班时刻通知
                    icon = R.drawable.ic_fligh_shedule;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_MIS_FLIGHT_SCHEDULE: {     //告警航班时刻更改操作
                    icon = R.drawable.ic_mis_flight_schedule;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_OA_MAIL: {          //OA邮件
                    icon = R.drawable.ic_oa_mail;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_FOC_FLIGHT: {           //foc航班推送
                    icon = R.drawable.ic_foc_flight;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_FEEDBACK: {             //问题反馈
                    icon = R.drawable.ic_feedback_notice;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_HCC_EXPIRED: {          //HCC标签过期提醒
                    icon = R.drawable.ic_hcc_expired;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_ZOOM: {                 // ZOOM会议
                    icon = R.drawable.ic_zoom;
                    break;
                }
                case Contracts.MessageContracts.MSG_TYPE_SYSTEM:
                default: {
                    icon = R.drawable.ic_system_notice;
                    break;
                }
            }
        }
        return icon;
    }

    /**
     * Callers must handle null, which is returned for ordinary private chats and for discussions.
     * Groups get a fragment with the notice flag false, and private notice channels get it true.
     */
    public static SpecialMsgFragment newFragemnt(ConversationBean data) {
        if (isNormal(data) || isDiscuss(data)) {
            return null;
        }
        return SpecialMsgFragment.newInstance(isNotice(data));
    }

    /**
     * The type name is lowercased and compared exactly, so the name passed in must already be
     * lower-case. An unmatched or null name falls back to PRIVATE.
     */
    public static Conversation.ConversationType convert(String name) {
        Conversation.ConversationType[] types = Conversation.ConversationType.values();
        for (Conversation.ConversationType type : types) {
            if (type.getName().toLowerCase().equals(name)) {
                return type;
            }
        }
        return Conversation.ConversationType.PRIVATE;
    }
}
