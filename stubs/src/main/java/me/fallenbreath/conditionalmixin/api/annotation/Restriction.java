// Stands in for conditional-mixin's @Restriction: the conditions under which a mixin is applied.
package me.fallenbreath.conditionalmixin.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Restriction {
    /** Every condition must hold for the mixin to be applied. */
    Condition[] require() default {};
}
