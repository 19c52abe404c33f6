// Stand-in for XAOP (com.xuexiang.xaop): marks a click method whose quick repeats are dropped.
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    /** Minimum interval between two clicks, in milliseconds. */
    long value() default 1000;
}
