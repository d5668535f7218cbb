/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.extensionfw;

/**
 * A plug-in package the host has installed.
 */
public class PluginPackageInfo {

   private final String _id;

   public PluginPackageInfo(String id) {
      _id = id;
   }

   public String getId() {
      return _id;
   }
}
