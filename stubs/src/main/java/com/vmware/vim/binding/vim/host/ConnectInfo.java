/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim.host;

import com.vmware.vim.binding.vim.LicenseManager;

/**
 * What a host tells about itself before it is added to a VC.
 */
public class ConnectInfo {
   public Summary host;
   public LicenseInfo license;
   public VmSummary[] vm;

   public LicenseInfo getLicense() {
      return license;
   }

   /**
    * The host's licence and evaluation period.
    */
   public static class LicenseInfo {
      public LicenseManager.LicenseInfo license;
      public LicenseManager.EvaluationInfo evaluation;
   }

   /**
    * A virtual machine on the host.
    */
   public static class VmSummary {
      public String name;
   }
}
