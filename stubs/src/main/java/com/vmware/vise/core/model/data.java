/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.core.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose objects the host passes to and from the UI as data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface data {
}
