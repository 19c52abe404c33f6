// Stand-in for XPage (com.xuexiang.xpage): the @Page annotation naming a page fragment.
package com.xuexiang.xpage.annotation;

import com.xuexiang.xpage.enums.CoreAnim;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {
    /** Page name; empty means the class's simple name. */
    String name() default "";

    CoreAnim anim() default CoreAnim.slide;

    /** Free integer, e.g. an icon resource. */
    int extra() default -1;
}
