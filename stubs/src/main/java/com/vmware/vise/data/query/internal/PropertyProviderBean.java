/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query.internal;

/**
 * Marks a bean whose "get" methods annotated with a type are properties of objects of that type.
 */
public interface PropertyProviderBean {
}
