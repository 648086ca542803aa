/*
 * Field annotation that holds an array of XMerge entries; unlike its source-only siblings, it has
 * runtime retention, so reflection can read it.
 */
package com.cryptomorin.xseries.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@ApiStatus.Internal
@Documented
public @interface XMerges {
    XMerge[] value();
}
