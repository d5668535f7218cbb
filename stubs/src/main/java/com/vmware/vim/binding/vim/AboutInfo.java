/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

/**
 * What a host or VC is: its product and the licensed product family and version.
 */
public class AboutInfo {
   public String name;
   public String version;
   public String licenseProductName;
   public String licenseProductVersion;
}
