/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query;

/**
 * Marks a bean whose methods annotated with ModelMetadata provide properties.
 */
public interface PropertyProviderBean {
}
