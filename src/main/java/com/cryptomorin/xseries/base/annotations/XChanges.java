/*
 * Source-only field annotation that holds an array of XChange entries; javac discards it, so
 * nothing can read it at runtime.
 */
package com.cryptomorin.xseries.base.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * Represents the changelog of a field.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
@ApiStatus.Internal
@Documented
public @interface XChanges {
    XChange[] value();
}
