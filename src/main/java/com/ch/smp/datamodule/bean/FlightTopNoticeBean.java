/*
 * Holds one flight notice as a flat record of string fields: identifiers, several time values and
 * a chat group id, each marked with @Expose for Gson and reached through plain getters and
 * setters. No field is parsed or checked, so the times keep whatever text format they arrived in,
 * and any field may be null.
 */
package com.ch.smp.datamodule.bean;

import com.google.gson.annotations.Expose;

/**
 * 航班信息通知
 */
public class FlightTopNoticeBean {

    @Expose
    private String flightId;
    @Expose
    private String flightNo;
    @Expose
    private String acno;
    /**
     * 计划航班时间
     */
    @Expose
    private String planFlightTime;
    /**
     * Like the other time fields, this is kept as raw text, so a caller that compares or orders
     * times has to parse them first.
     */
    @Expose
    private String planLandTime;
    @Expose
    private String stdTime;
    @Expose
    private String staTime;
    @Expose
    private String etdTime;
    @Expose
    private String etaTime;
    @Expose
    private String btd;
    @Expose
    private String bta;
    @Expose
    private String chatGroupId;

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getPlanFlightTime() {
        return planFlightTime;
    }

    public void setPlanFlightTime(String planFlightTime) {
        this.planFlightTime = planFlightTime;
    }

    public String getPlanLandTime() {
        return planLandTime;
    }

    public void setPlanLandTime(String planLandTime) {
        this.planLandTime = planLandTime;
    }

    public String getStdTime() {
        return stdTime;
    }

    public void setStdTime(String stdTime) {
        this.stdTime = stdTime;
    }

    public String getStaTime() {
        return staTime;
    }

    public void setStaTime(String staTime) {
        this.staTime = staTime;
    }

    public String getEtdTime() {
        return etdTime;
    }

    public void setEtdTime(String etdTime) {
        this.etdTime = etdTime;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
    }

    public String getBtd() {
        return btd;
    }

    public void setBtd(String btd) {
        this.btd = btd;
    }

    public String getBta() {
        return bta;
    }

    public void setBta(String bta) {
        this.bta = bta;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }
}
