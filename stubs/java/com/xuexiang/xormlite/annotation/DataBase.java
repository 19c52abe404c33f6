// Stand-in for XOrmlite (com.xuexiang.xormlite): database declaration annotation (no code generation here).
package com.xuexiang.xormlite.annotation;

import com.xuexiang.xormlite.enums.DataBaseType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DataBase {
    String name();

    DataBaseType type();
}
