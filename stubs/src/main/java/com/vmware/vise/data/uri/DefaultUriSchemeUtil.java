/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.uri;

/**
 * The older package of the host's URI helpers.
 */
public class DefaultUriSchemeUtil extends com.vmware.vise.data.uri.resolve.DefaultUriSchemeUtil {
}
