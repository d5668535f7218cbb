/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.client.http.impl;

import com.vmware.vim.vmomi.client.http.HttpConfiguration;

/**
 * The default HTTP settings.
 */
public class HttpConfigurationImpl extends HttpConfiguration {
}
