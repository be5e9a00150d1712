/*
 * Parameter annotation kept at runtime for reflection, with no value and only an encoded flag that
 * is false unless set.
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
public @interface u_2 {
    boolean encoded() default false;
}
