/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.vcservice;

/**
 * The VCs of one SSO domain, linked to each other.
 */
import java.util.Collection;

public class LinkedVcGroup {

   private final Collection<VcService> _vcServices;

   public LinkedVcGroup(Collection<VcService> vcServices) {
      _vcServices = vcServices;
   }

   public Collection<VcService> getVcServices() {
      return _vcServices;
   }
}
