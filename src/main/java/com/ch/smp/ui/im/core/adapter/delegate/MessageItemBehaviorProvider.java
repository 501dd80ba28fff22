package com.ch.smp.ui.im.core.adapter.delegate;

import com.ralmerex.SocialNetwork.library.utils.Checker;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息界面渲染代理的控制类
 */

public class MessageItemBehaviorProvider {

    public static Map<Integer, Class<? extends IMessageItemDelegate>> behaviors;
    public static Map<Integer, IMessageItemDelegate> instaceBehaviors;

    static {
        behaviors = new HashMap<Integer, Class<? extends IMessageItemDelegate>>();
        behaviors.put(14, MessageDefaultItemDelegate.class);
        behaviors.put(13, MessageDefaultItemDelegate.class);
        behaviors.put(20, MessageDefaultItemDelegate.class);
        behaviors.put(22, MessageDefaultItemDelegate.class);
        behaviors.put(6, MessageDefaultItemDelegate.class);
        behaviors.put(1, MessageFileNoticeItemDelegate.class);
        behaviors.put(2, MessageFlightScheduleItemDelegate.class);
        behaviors.put(5, MessageDefaultItemDelegate.class);
        behaviors.put(7, MessageDefaultItemDelegate.class);
        behaviors.put(3, MessageMisFlightScheduleItemDelegate.class);
        behaviors.put(8, MessageDefaultItemDelegate.class);
        behaviors.put(18, MessageDefaultItemDelegate.class);
        behaviors.put(4, MessageOaMailItemDelegate.class);
        behaviors.put(19, MessageDefaultItemDelegate.class);
        behaviors.put(10, MessageDefaultItemDelegate.class);
        behaviors.put(11, MessageDefaultItemDelegate.class);
        behaviors.put(9, MessageDefaultItemDelegate.class);
        behaviors.put(15, MessageDefaultItemDelegate.class);
        behaviors.put(23, MessageDefaultItemDelegate.class);
        behaviors.put(0, MessageDefaultItemDelegate.class);
        behaviors.put(16, MessageDefaultItemDelegate.class);
        behaviors.put(12, MessageDefaultItemDelegate.class);
        behaviors.put(17, MessageDefaultItemDelegate.class);
        behaviors.put(21, MessageDefaultItemDelegate.class);
        behaviors.put(270, MessageFlightNoticeDelegate.class);

        instaceBehaviors = new HashMap<>();

    }

    public static IMessageItemDelegate getDelegate(int itemViewType) {
        IMessageItemDelegate behavior = instaceBehaviors.get(itemViewType);
        if (Checker.isEmpty(behavior)) {
            Class<? extends IMessageItemDelegate> delegate = behaviors.get(itemViewType);
            if (delegate != null) {
                try {
                    behavior = delegate.newInstance();
                    instaceBehaviors.put(itemViewType, behavior);
                } catch (Exception e) {
                    behavior = new MessageDefaultItemDelegate();
                }
            } else {
                behavior = new MessageDefaultItemDelegate();
            }
        }
        return behavior;
    }

}
