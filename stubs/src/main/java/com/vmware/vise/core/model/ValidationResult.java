/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.core.model;

/**
 * The result of validating a mutation, or its error.
 */
public class ValidationResult {
   public Object result;
   public Exception error;
}
