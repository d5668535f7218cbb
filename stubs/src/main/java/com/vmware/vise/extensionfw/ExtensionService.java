/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.extensionfw;

/**
 * The host's plug-ins.
 */
public interface ExtensionService {

   PluginPackageInfo[] getAllPluginPackageInfos();
}
