/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.core.model.mutation;

/**
 * The result of a mutation on an entity, in the mutation API's package.
 */
public class OperationResult extends com.vmware.vise.core.model.OperationResult {
}
