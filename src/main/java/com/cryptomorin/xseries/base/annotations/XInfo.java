/*
 * Source-only field annotation that records a required since value and an optional removedSince
 * value; javac discards it, so it is never visible at runtime.
 */
package com.cryptomorin.xseries.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
@ApiStatus.Internal
@Documented
public @interface XInfo {
    String since();

    String removedSince() default "";
}
