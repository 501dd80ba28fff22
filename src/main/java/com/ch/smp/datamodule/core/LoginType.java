package com.ch.smp.datamodule.core;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description:用来说明用户登录类型切换
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
}
