/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.core.model.mutation;

/**
 * The result of validating a mutation, in the mutation API's package.
 */
public class ValidationResult extends com.vmware.vise.core.model.ValidationResult {
}
