package com.ch.smp.datamodule.bean;

/**
 * 地服基地列表接口(getAllBase)的返回;该接口无调用方,不读取任何字段
 */
public class SubData {
}
