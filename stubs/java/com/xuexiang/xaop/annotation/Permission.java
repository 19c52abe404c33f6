// Stand-in for XAOP (com.xuexiang.xaop): marks a method that needs the permissions of the named groups.
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Permission {
    /** Permission group names, e.g. "android.permission-group.CAMERA". */
    String[] value();
}
