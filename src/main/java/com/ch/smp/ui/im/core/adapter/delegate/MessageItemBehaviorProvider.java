/*
 * Maps message type codes to the delegate class that renders them and hands out delegate instances
 * on request. The class map is filled once in the static block; instances are made reflectively on
 * first use and cached per type. Types that are unmapped, or whose class fails to instantiate, get
 * a MessageDefaultItemDelegate.
 */
package com.ch.smp.ui.im.core.adapter.delegate;

import com.ch.smp.ui.im.core.contracts.Contracts.MessageContracts;
import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息界面渲染代理的控制类
 */

public class MessageItemBehaviorProvider {

    /**
     * Type code to delegate class. The class must have a public no-argument constructor for
     * newInstance to succeed.
     */
    public static Map<Integer, Class<? extends IMessageItemDelegate>> behaviors;
    /**
     * Cache of created delegates keyed by type code. One instance is shared by every row of that
     * type, so delegates keep no per-row state.
     */
    public static Map<Integer, IMessageItemDelegate> instaceBehaviors;

    static {
        // Most types share the default delegate. Only file notice, flight schedule, MIS flight
        // schedule, OA mail and flight notice have their own classes.
        behaviors = new HashMap<Integer, Class<? extends IMessageItemDelegate>>();
        behaviors.put(MessageContracts.MSG_TYPE_AIRCRAFT_CREW, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_CREW_EXPIRED, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_DISPATCH, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_DISPATCH_EARLY_WARNING, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_FEEDBACK, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_FILE_NOTICE, MessageFileNoticeItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_FLIGHT_SCHEDULE, MessageFlightScheduleItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_FOC_FLIGHT, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_HCC_EXPIRED, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_MIS_FLIGHT_SCHEDULE, MessageMisFlightScheduleItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_HCC_GROUND_SERVICE, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_OA, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_OA_MAIL, MessageOaMailItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_OA_MEETING, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_OA_OFFICIAL, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_OA_TODO, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_ZOOM, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_TRANSPORT_CONTROL_STAFF_EXPIRED, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_TIPS, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_SYSTEM, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_SECURITY_REPORT, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_PILOT_EXPIRED, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_SURVEY, MessageDefaultItemDelegate.class);
        behaviors.put(MessageContracts.MSG_TYPE_TASK_EARLY_WARNING, MessageDefaultItemDelegate.class);
        // Also the type SpecialMessageListAdapter uses for extra JSON whose cmdName is "notice".
        behaviors.put(MessageContracts.MSG_TYPE_FLIGHT_NOTICE, MessageFlightNoticeDelegate.class);

        instaceBehaviors = new HashMap<>();

    }

    /**
     * Looks in the instance cache first. On a miss, it instantiates the mapped class and caches
     * it.
     */
    public static IMessageItemDelegate getDelegate(int itemViewType) {
        IMessageItemDelegate behavior = instaceBehaviors.get(itemViewType);
        // Checker.isEmpty treats the absent cache entry as empty and triggers creation.
        if (Checker.isEmpty(behavior)) {
            Class<? extends IMessageItemDelegate> delegate = behaviors.get(itemViewType);
            if (delegate != null) {
                try {
                    // newInstance calls the no-argument constructor; the result is cached only on
                    // success.
                    behavior = delegate.newInstance();
                    instaceBehaviors.put(itemViewType, behavior);
                } catch (Exception e) {
                    // A failed instantiation returns a new default delegate without caching it, so
                    // the next call for this type tries reflection again.
                    behavior = new MessageDefaultItemDelegate();
                }
            } else {
                // Unmapped types get a new uncached default delegate on every call.
                behavior = new MessageDefaultItemDelegate();
            }
        }
        return behavior;
    }

}
