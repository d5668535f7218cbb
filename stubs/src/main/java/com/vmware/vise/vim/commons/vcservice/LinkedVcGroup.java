/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vcservice;

/**
 * The VCs of one SSO domain, linked to each other.
 */
public class LinkedVcGroup {

   private final VcService[] _vcServices;

   public LinkedVcGroup(VcService[] vcServices) {
      _vcServices = vcServices;
   }

   public VcService[] getVcServices() {
      return _vcServices;
   }
}
