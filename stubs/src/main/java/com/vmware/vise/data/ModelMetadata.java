/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a property provider bean's method that provides a property of objects of the types; a
 * second parameter, if any, is the property's parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ModelMetadata {
   String[] type();

   String property();
}
