/*
 * Lazily created singleton that maps Chinese menu labels to English GrowingIO event keys. The map
 * is filled once in the private constructor and only read afterwards, through getEventKey, which
 * GIOUtils reaches via its private getIDByMenu. Unknown labels resolve to an empty string rather
 * than null.
 */
package com.ch.smp.ui.core;

import java.util.HashMap;
import java.util.Map;

public class GIOKeyManager {

    private static GIOKeyManager manager;
    /**
     * Keys are the exact label text, so a lookup matches only an identical string; a label with an
     * extra space or a different character gets no event key.
     */
    private final Map<String, String> keyMap = new HashMap<>();

    private GIOKeyManager() {
        initKeyData();
    }

    /**
     * Each label here appears once; put() would let a later entry with the same label silently
     * overwrite an earlier one.
     */
    private void initKeyData() {
        keyMap.put("移动乘务我的档案", "Crew_My_Profile");//移动乘务我的档案
        keyMap.put("移动乘务我的日程", "Crew_My_Schedule");//移动乘务我的日程
        keyMap.put("移动乘务网上准备", "Crew_Online_Preparation");//网上准备
        keyMap.put("移动乘务网上请假", "Crew_Service_Online_Leave");//网上请假
        keyMap.put("移动乘务每周考试", "Crew_Weekly_Exam");//每周考试
        keyMap.put("移动乘务工具资料", "Crew_Completion_Of_The_Exam");//答题完毕
        keyMap.put("移动乘务360度测评", "Crew_Service_360_Degree_Assessment");//360测评
        keyMap.put("移动乘务网上投票", "Crew_Online_Voting");//网上投票
        keyMap.put("移动乘务通告阅读", "Crew_Service_Notice_Reading");//通告阅读

        keyMap.put("机务我的信息", "Maintenance_My_Information");//机务我的信息
        keyMap.put("机务工作信息", "Maintenance_Job_Information");//机务工作信息
        keyMap.put("机务飞机信息", "Maintenance_Aircraft_Information");//机务飞机信息

        keyMap.put("移动地服个人资质", "Mobile_Suit_My_Qualification");//我的资质
        keyMap.put("移动地服上班计划", "Mobile_Suit_My_Work_Plan");//我的工作计划
        keyMap.put("移动地服文件阅读", "Mobile_Suit_File_Announcement");//通告阅读
        keyMap.put("移动地服舱单信息", "Mobile_Suit_Ticket_Information");//舱单信息
        keyMap.put("移动地服保障任务", "Mobile_Suit_Guarantee_Mission");//保障任务
        keyMap.put("移动地服机组车任务", "Mobile_Suit_Crew_Mission");//机组车任务
        keyMap.put("移动地服任务调度", "Mobile_Service_Task_Scheduling");//任务调度
        keyMap.put("移动地服中转行李", "Mobile_Suit_Transfer_Baggage");//中转行李
        keyMap.put("移动地服机场信息", "Mobile_Suit_Airport_Information");//机场信息
        keyMap.put("移动地服酒店信息", "Mobile_Suit_Hotel_Information");//酒店信息
        keyMap.put("移动地服VIP通知", "Mobile_Suit_VIP_Information");//VIP通知
        keyMap.put("移动地服车辆绑定", "Mobile_Suit_Vehicle_Binding");//车辆绑定

        keyMap.put("飞行网上准备", "Flight_Online_Preparation");//网上准备
        keyMap.put("移动地服我的日程", "Flight_My_Schedule");//移动地服我的日程
        keyMap.put("移动地服我的档案", "Flight_My_Profile");//移动地服我的档案
        keyMap.put("移动地服飞行互评", "Flight_flight_peer_review");//飞行员互评
    }

    /**
     * The field is checked before and after taking the class lock, so only the first callers
     * contend for the lock and later calls skip synchronization.
     */
    public static GIOKeyManager getInstance() {
        if (manager == null) {
            synchronized (GIOKeyManager.class) {
                if (manager == null) {
                    manager = new GIOKeyManager();
                }
            }
        }
        return manager;
    }

    String getEventKey(String name) {
        String key = keyMap.get(name);
        // A missing label maps to "" so callers never need a null check.
        if (key == null) {
            key = "";
        }
        return key;
    }
}
