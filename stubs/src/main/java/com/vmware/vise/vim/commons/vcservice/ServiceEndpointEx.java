/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vcservice;

import com.vmware.vim.binding.vim.ServiceDirectory;

/**
 * A service endpoint of a linked group, with its protocol and the instance it belongs to.
 */
public class ServiceEndpointEx extends ServiceDirectory.ServiceEndpoint {

   public String protocol;

   public String instanceUuid;
}
