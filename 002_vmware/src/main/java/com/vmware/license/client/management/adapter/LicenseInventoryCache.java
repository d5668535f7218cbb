package com.vmware.license.client.management.adapter;

import com.vmware.license.client.cis.management.ManagementEditor;
import com.vmware.license.client.cis.management.ds.Feature;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductCapability;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.vise.security.UserSessionListener;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.util.session.SessionUtil;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpSessionEvent;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cache license inventory summary data.
 */
public class LicenseInventoryCache implements UserSessionListener {

   private Log _logger = LogFactory.getLog(LicenseInventoryCache.class);

   private static final String APP_DEFENSE_FEATURE_NAME = "appdplugin";

   // Updated from the executor thread and read from others, so it must be thread safe.
   private final AtomicBoolean _containsLicenseWithAppDefenseFeature = new AtomicBoolean(false);

   private final ManagementEditor _managementEditor;

   private final Executor _executor;

   public LicenseInventoryCache(final ManagementEditor licenseEditor, final Executor executor) {
      Validate.notNull(licenseEditor);
      Validate.notNull(executor);

      ValidationUtil.paramsNotNull(new Object[] {licenseEditor, executor});

      _managementEditor = licenseEditor;
      _executor = executor;
   }

   /** {@inheritDoc} */
   @Override
   public void sessionStarted(final HttpSessionEvent event, final Locale locale) {
      // Every new session triggers a full inventory fetch; the session start does not wait for it.
      updateCachedValues();
   }

   /** {@inheritDoc} */
   @Override
   public void sessionEnded(final HttpSessionEvent event) throws Exception {
      // do nothing
   }

   /**
    * Stays false until an asynchronous update finds the feature, so a caller right after session
    * start may see the previous or initial value.
    */
   public boolean getContainsAppDefenseFeature() {
      return _containsLicenseWithAppDefenseFeature.get();
   }

   /**
    * Retrieves the license inventory and updates the cache. This is an async operation.
    */
   protected void updateCachedValues() {
      // Save a reference to the current thread context to set thread context in the thread executed
      // by the executor service. In this thread, the session scoped thread context exists. In the
      // spawned thread, the thread context does not exist.
      final SessionUtil.ThreadContext threadContext = SessionUtil.getThreadContext(true);

      // Use executor service to update cached values asynchronously so session start up
      // is not blocked.
      _executor.execute(new Runnable() {
         @Override
         public void run() {
            // Saved so the worker thread gets back whatever context it had before, since executor
            // threads may be reused for other work.
            final SessionUtil.ThreadContext originalThreadCtx = SessionUtil.getThreadContext();

            SessionUtil.setThreadContext(threadContext);

            try {
               _logger.info("Retrieving license inventory...");

               final License[] licenses =
                     _managementEditor.getLicenses(ManagementUtil.SCOPE_CIS_LICENSING, null);

               // A null result is logged as 0 licenses and scanned as having no feature.
               _logger.info(String.format(
                     "Retrieved %d licenses.",
                     licenses == null ? 0 : licenses.length));

               // Each successful fetch overwrites the flag, so a later fetch without the feature
               // clears an earlier true. A failed fetch leaves it as it was.
               _containsLicenseWithAppDefenseFeature.set(containsLicenseWithAppDefenseFeature(
                     licenses));
            }
            catch (final Exception ex) {
               // Log the failure; the cached value stays unchanged.
               _logger.error("Failed to retrieve licenses.", ex);
            }
            finally {
               SessionUtil.setThreadContext(originalThreadCtx);
            }
         }
      });
   }

   /**
    * Returns true as soon as any feature in any license, restriction or version capability
    * matches. Null arrays, maps and features at any level are skipped.
    */
   protected boolean containsLicenseWithAppDefenseFeature(final License[] licenses) {
      if (licenses == null) {
         return false;
      }

      try {
         // Iterate through all licenses to find the AppDefense feature.
         for (final License license : licenses) {
            if (_logger.isDebugEnabled()) {
               _logger.debug("Checking license " + license.getName());
            }

            final ProductRestriction[] productRestrictions = license.getProductRestrictions();

            if (productRestrictions != null) {
               for (final ProductRestriction productRestriction : productRestrictions) {
                  final Map<String, ProductCapability> versionToProductCapability =
                        productRestriction.getVersionToProductCapability();

                  if (versionToProductCapability != null) {
                     for (final ProductCapability productCapability :
                           versionToProductCapability.values()) {
                        final Feature[] features = productCapability.getFeatures();

                        if (features != null) {
                           for (final Feature feature : features) {
                              // The match is exact and case-sensitive on the feature id.
                              if (feature != null &&
                                    APP_DEFENSE_FEATURE_NAME.equals(feature.getId())) {
                                 _logger.info("AppDefense feature found.");
                                 return true;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Use runtime exception to capture any unexpected runtime exception.
      catch (final RuntimeException ex) {
         // Any runtime exception ends the scan, and the method returns false even if later
         // licenses would have matched.
         _logger.error("Error scanning license inventory.", ex);
      }

      _logger.debug("AppDefense feature not found.");

      return false;
   }

}
