package com.ch.smp.datamodule.bean;

/**
 * 面对面建群查询的请求参数
 */
public class FaceToGroupRequestBean {
}
