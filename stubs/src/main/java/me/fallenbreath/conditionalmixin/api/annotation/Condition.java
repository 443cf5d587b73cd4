// Stands in for conditional-mixin's @Condition: a mod that must be loaded, at a version matching the predicates.
package me.fallenbreath.conditionalmixin.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Condition {
    Type type() default Type.MOD;

    /** The mod id. */
    String value();

    /** Each of "<=1.21.8", ">=1.21.9", "<x", ">x", "=x" or a bare "x" (meaning =x); all must match. */
    String[] versionPredicates() default {};

    enum Type { MOD }
}
