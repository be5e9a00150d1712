/*
 * Parameter annotation kept at runtime for reflection, with a required string value and an encoded
 * flag that defaults to false.
 */
package retrofit2.z;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface t_2 {
    boolean encoded() default false;

    String value();
}
