/*
 * Runtime-retained annotation for types or fields naming a required class, with an enabled flag
 * defaulting to true.
 */
package app.assets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类型映射
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE,ElementType.FIELD})
public @interface TypeRef {

    Class<?> value();

    boolean enabled() default true ;
}
