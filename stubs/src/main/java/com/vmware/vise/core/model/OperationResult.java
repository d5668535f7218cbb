/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.core.model;

/**
 * The result of a mutation on an entity, or its error.
 */
public class OperationResult {
   public Object entity;
   public Object result;
   public Exception error;
}
