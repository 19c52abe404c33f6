package com.telvenix.quest.widget.address.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 防止快速重复点击的方法注解
 */
// 注解被保留的时间长短
@Retention(RetentionPolicy.RUNTIME)
// 描述注解的使用范围
@Target(ElementType.METHOD)
public @interface SingleClick {

    /**
     * 时间间隔
     */
    long value() default 1000;
}
