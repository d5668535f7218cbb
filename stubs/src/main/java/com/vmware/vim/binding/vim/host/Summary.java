/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim.host;

import com.vmware.vim.binding.vim.AboutInfo;

/**
 * The summary of a host.
 */
public class Summary {
   public ConfigSummary config;
   public HardwareSummary hardware;

   public static class ConfigSummary {
      public String name;
      public AboutInfo product;
   }

   public static class HardwareSummary {
      public short numCpuPkgs;
      public short numCpuCores;
   }
}
