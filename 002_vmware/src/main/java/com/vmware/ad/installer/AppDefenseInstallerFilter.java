package com.vmware.ad.installer;

import com.vmware.license.client.management.adapter.LicenseInventoryCache;
import com.vmware.vise.extensionfw.ExtensionInfo;
import com.vmware.vise.extensionfw.ExtensionObjectFilter;
import com.vmware.vise.extensionfw.ExtensionService;
import com.vmware.vise.extensionfw.PluginPackageInfo;
import com.vmware.vise.extensionfw.PropertyInfo;
import com.vmware.vise.util.PropertyUtil;
import com.vmware.vise.util.client.configuration.ConfigurationService;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Makes sure that AppDefense installation cards only show up when it makes sense by applying a filter
 * when returning these cards. They show up only when the installation docs are configured as visible,
 * the AppDefense plugin is not already installed AND the AppDefense license feature is available.
 */
public class AppDefenseInstallerFilter implements ExtensionObjectFilter {
   /**
    * Reports why plugin lookup failed; that failure is treated as "installed" and the cards are
    * hidden.
    */
   private final static Log _logger = LogFactory.getLog(AppDefenseInstallerFilter.class);

   /**
    * No context properties are declared, so nothing in filterContext is read by this filter.
    */
   private final static PropertyInfo[] CONTEXT_PROPS = new PropertyInfo[0];
   /**
    * The single required String property "appDefenseInstaller" is built once in the static block
    * and the same array is returned on every call.
    */
   private final static PropertyInfo[] FILTER_PROPS;
   private static final String APPDEFENSE_PACKAGE_ID = "com.vmware.appd.appliance.vsphere.plugin";
   private static final String APPDEFENSE_INSTALL_DOCS_VISIBLE = "appdefense.install.docs.visible";

   private final ExtensionService _extensionService;
   private final LicenseInventoryCache _licenseInventoryCache;
   private final ConfigurationService _configurationService;
   private final boolean _appDefenseInstallDocsVisible;

   static {
      PropertyInfo prop = new PropertyInfo();
      prop.name = "appDefenseInstaller";
      prop.type = String.class.getName ();
      prop.optional = false;
      FILTER_PROPS = new PropertyInfo[] {prop};
   }

   public AppDefenseInstallerFilter(ExtensionService extensionService,
         LicenseInventoryCache licenseInventoryCache, ConfigurationService configurationService) {
      _extensionService = extensionService;
      _licenseInventoryCache = licenseInventoryCache;
      _configurationService = configurationService;
      // Read once at construction with true as the default, so this instance never sees later
      // configuration changes.
      _appDefenseInstallDocsVisible = PropertyUtil.getBooleanProperty(_configurationService,
            APPDEFENSE_INSTALL_DOCS_VISIBLE, true);
   }

   @Override
   public boolean returnsInstantly() {
      return true;
   }

   @Override
   public PropertyInfo[] getContextProperties() {
      return CONTEXT_PROPS;
   }

   @Override
   public PropertyInfo[] getFilterProperties() {
      return FILTER_PROPS;
   }

   /**
    * Will return empty list if the installation docs are configured as not visible.
    * Will return empty list if AppDefense feature is enabled, yet its plugin is installed.
    * Will return empty list if AppDefense feature is not enabled.
    * Otherwise will return full list.
    */
   @Override
   public List<ExtensionInfo> apply(List<ExtensionInfo> extensionInfos,
         Map<String, Object> filterContext) {

      // Checked first, so neither the plugin list nor the license cache is consulted while the
      // docs are hidden.
      if (!_appDefenseInstallDocsVisible) {
         return Collections.<ExtensionInfo>emptyList();
      }

      // Starts as true so that a failed lookup hides the cards instead of offering to install a
      // plugin that may already be present.
      boolean adInstalled = true;
      try {
         adInstalled = isAppDefensePluginInstalled();
      } catch (Exception ex) {
         _logger.error("Could not determine the status of appDefense plugin,assuming installed.", ex);
      }

      // Short-circuits, so the license cache is queried only when the plugin was not found.
      if (adInstalled || !isAppDefenseFeatureAvailable()) {
         return Collections.<ExtensionInfo>emptyList();
      } else {
         // The input list itself is returned, not a copy.
         return extensionInfos;
      }
   }

   /**
    * Exact match on the package id. Stops at the first hit and yields false for an empty array.
    */
   protected boolean isAppDefensePluginInstalled() throws Exception {
      PluginPackageInfo[] pluginPackages = _extensionService.getAllPluginPackageInfos();
      for (PluginPackageInfo pluginPackage : pluginPackages) {
         if (APPDEFENSE_PACKAGE_ID.equals(pluginPackage.getId())) {
            return true;
         }
      }
      return false;
   }

   private boolean isAppDefenseFeatureAvailable() {
      return _licenseInventoryCache.getContainsAppDefenseFeature();
   }
}
