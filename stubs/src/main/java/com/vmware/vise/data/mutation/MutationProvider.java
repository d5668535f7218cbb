/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.mutation;

/**
 * Marks a provider of mutations: the host calls its public add..., apply..., remove... and
 * validate... methods, choosing one by the class of the spec it is given.
 */
public interface MutationProvider {
}
