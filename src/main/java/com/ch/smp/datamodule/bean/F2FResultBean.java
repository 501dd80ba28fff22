package com.ch.smp.datamodule.bean;

/**
 * 面对面建群查询的返回
 */
public class F2FResultBean {
}
