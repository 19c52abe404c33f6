// Stand-in for SmartTable (com.bin.david.form): marks a bean field as a column; columns are ordered by id.
package com.bin.david.form.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SmartColumn {
    int id() default 0;

    String name() default "";

    /** Minimum cell height in dp. */
    int minHeight() default 0;

    /** Kept for source compatibility; has no effect here. */
    boolean fast() default false;

    /** Kept for source compatibility; has no effect here (no column pinning). */
    boolean fixed() default false;
}
