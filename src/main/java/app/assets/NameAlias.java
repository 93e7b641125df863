/*
 * Runtime-retained annotation for fields or methods: a required name value plus optional extra
 * aliases.
 */
package app.assets;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * name别名
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD,ElementType.METHOD})
public @interface NameAlias {

    String value() ;

    // Empty when omitted.
    String[] aliases() default {} ;

}
