/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.extensionfw;

import java.util.List;
import java.util.Map;

/**
 * Decides which of the extensions that name it are shown.
 */
public interface ExtensionObjectFilter {

   boolean returnsInstantly();

   PropertyInfo[] getContextProperties();

   PropertyInfo[] getFilterProperties();

   List<ExtensionInfo> apply(List<ExtensionInfo> extensionInfos, Map<String, Object> filterContext);
}
