/*
 * Builds the single licensing-expiration notification for the UI. It runs two query-service
 * checks: whether an assigned serial-key license in the licensing scope is within the expiry
 * warning window, and whether any asset is in evaluation state. These checks run only when the
 * current session has a VC whose connection reports no error and the licensing global data says
 * the admin privilege is granted. Otherwise the flag stays false. The flag becomes a properties
 * map inside one NotificationData, and any query failure is logged and read as nothing found.
 */
package com.vmware.license.client.h5.notifications;

import com.vmware.cis.data.api.Filter;
import com.vmware.cis.data.api.LogicalOperator;
import com.vmware.cis.data.api.PropertyPredicate;
import com.vmware.cis.data.api.PropertyPredicate.ComparisonOperator;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.api.ResourceItem;
import com.vmware.cis.data.api.ResultSet;
import com.vmware.cis.data.query.util.QueryServiceFactory;
import com.vmware.license.client.cis.global.ds.LicensingGlobalData;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.vise.data.uri.resolve.DefaultUriSchemeUtil;
import com.vmware.vise.util.session.SessionUtil;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.extensions.LinkedVcGroupRegistry;
import com.vmware.vise.vim.commons.notifications.NotificationData;
import com.vmware.vise.vim.commons.notifications.NotificationsDataProvider;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data provider for vc licensing admin UI notifications.
 */
public class VcLicensingExpirationNotificationsProvider implements NotificationsDataProvider {
   /**
    * A healthy VC connection reports this error code, and isVcConnected compares against it.
    */
   private static final String                  NO_ERROR_CODE                    = "noError";
   private static final String                  LICENSE_GLOBAL_DATA_PROP         = "licensingGlobalData";
   private static final String                  LICENSING_GLOBAL_DATA_TYPE       = "LicensingGlobalData";
   private static final String                  CIS_LICENSING_SCOPE              = "licensing_service_version1";
   private static final String                  CIS_LICENSING_GUID               = "urn:vri"
                                                                                    + ":"
                                                                                    + VcLicensingExpirationNotificationsProvider.LICENSING_GLOBAL_DATA_TYPE
                                                                                    + ":"
                                                                                    + VcLicensingExpirationNotificationsProvider.CIS_LICENSING_SCOPE;

   private static final String                  LICENSING_ADMIN_PRIVILEGE_GRANTED_OP_ID = "licensing-admin-privilege-granted";

   private static final String                  ASSET_TYPE_RESOURCE_MODEL        = "Asset";
   private static final String                  SCOPE_PROP                       = "scope";
   private static final String                  LICENSE_STATE_PROP               = "licenseState";
   private static final String                  ASSET_PROP                       = "asset";
   private static final String                  LICENSING_EXPIRATION_NOTIFICATIONS_PROP = "licensingExpirationNotifications";
   private static final String                  LICENSE_RESOURCE_MODEL           = "License";
   private static final String                  LICENSE_TYPE_PROPERTY            = "licenseType";
   /**
    * retrieveAllLicenses fetches only licenses of this type.
    */
   private static final String                  SERIAL_KEY_TYPE                  = "SERIAL_KEY";
   private static final String                  LICENSE_PROPERTY                 = "license";

   private static final Log                     _logger                          = LogFactory
                                                                                    .getLog(VcLicensingExpirationNotificationsProvider.class);
   /**
    * The privilege check reads only this item of its query result.
    */
   private static final int                     FIRST_RESULT_ITEM_INDEX          = 0;
   /**
    * Query service used to retrieve licenses and assets
    */
   private final QueryService                       _queryService;

   /**
    * @param queryServiceFactory
    *           Factory providing the query service.
    */
   public VcLicensingExpirationNotificationsProvider(
            final QueryServiceFactory queryServiceFactory) {
      // The service is obtained once here and reused by every query this provider runs.
      this._queryService = queryServiceFactory.getQueryService();
   }

   /**
    *
    * {@inheritDoc}
    */
   @Override
   public List<NotificationData> getNotificationData() {
      final List<NotificationData> resultList = new ArrayList<>();
      boolean expiringLicensesFound = false;
      // Order matters: the session's VC check runs first, so no licensing query is issued without
      // a connected VC. The privilege query runs only after that check passes.
      if (this.hasConnectedVc() && this.isLicensingAdminPrivilegeGranted()) {
         // Because of ||, the asset query runs only when no expiring assigned license was found.
         expiringLicensesFound = areAnyAssignedLicensesExpiring()
            || this.areAnyAssetsWithEvaluationLicense();
      }
      final NotificationData notification = new NotificationData();
      // The map under this type is empty when nothing was found and holds a true flag otherwise.
      notification.type = "licensing-expiration-notification";
      notification.notification = this.transformResults(expiringLicensesFound);
      // Exactly one notification is added, even when the checks were skipped or failed.
      resultList.add(notification);
      return resultList;
   }

   /**
    * Retrieves all loaded licenses.
    *
    * @return A licenses list.
    */
   private List<License> retrieveAllLicenses() {
      final List<License> resultList = new ArrayList<>();
      // This predicate and the serial-key type predicate are joined with AND below, so a license
      // must match both.
      final PropertyPredicate firstPredicate = new PropertyPredicate(SCOPE_PROP,
               ComparisonOperator.EQUAL, CIS_LICENSING_SCOPE, /* qualifiesNull */ false);
      final PropertyPredicate secondPredicate = new PropertyPredicate(
               LICENSE_TYPE_PROPERTY, ComparisonOperator.EQUAL, SERIAL_KEY_TYPE,
               /* qualifiesNull */ false);
      final List<PropertyPredicate> predicates = Arrays.asList(firstPredicate, secondPredicate);

      try {
         final ResultSet resultSet = this._queryService
                  .select(new String[] { LICENSE_PROPERTY })
                  .from(new String[] { LICENSE_RESOURCE_MODEL })
                  .where(new Filter(predicates, LogicalOperator.AND))
                  .opId("licensing-expiration-notification").fetch();
         // Items whose license property is null are dropped.
         for (final ResourceItem resourceItem : resultSet.getItems()) {
            final License license = (License) resourceItem.get(LICENSE_PROPERTY);
            if (license != null) {
               resultList.add(license);
            }
         }
      } catch (final Exception e) {
         // A failure is logged and whatever was gathered so far is returned, possibly an empty
         // list. The caller then sees no expiring license.
         VcLicensingExpirationNotificationsProvider._logger
                  .error("Error while retrieving vc assets",
                           e);
      }
      return resultList;
   }

   /**
    * @return True, if licensing admin privilege is granted on ROOT level. Otherwise, false.
    */
   @SuppressWarnings("boxing")
   private boolean isLicensingAdminPrivilegeGranted() {
      // Create guid for licensing global data
      final URI licensingGlobalDataUri = DefaultUriSchemeUtil.createUri(
         VcLicensingExpirationNotificationsProvider.LICENSING_GLOBAL_DATA_TYPE,
         VcLicensingExpirationNotificationsProvider.CIS_LICENSING_SCOPE);

      try {
         // The model key URI, built from the global data type and the licensing scope, selects the
         // global data record.
         final ResultSet resultSet = this._queryService
            .select(new String[] { VcLicensingExpirationNotificationsProvider.LICENSE_GLOBAL_DATA_PROP })
            .from(new String[] { VcLicensingExpirationNotificationsProvider.LICENSING_GLOBAL_DATA_TYPE })
            .where("@modelKey", ComparisonOperator.EQUAL, licensingGlobalDataUri)
            .opId(VcLicensingExpirationNotificationsProvider.LICENSING_ADMIN_PRIVILEGE_GRANTED_OP_ID).fetch();
         final ResourceItem resourceItem = resultSet.getItems()
            .get(VcLicensingExpirationNotificationsProvider.FIRST_RESULT_ITEM_INDEX);
         // A null item, or null global data below, means the privilege counts as not granted.
         if (resourceItem == null) {
            return false;
         }

         final LicensingGlobalData licensingGlobalData = (LicensingGlobalData) resourceItem
            .get(VcLicensingExpirationNotificationsProvider.LICENSE_GLOBAL_DATA_PROP);
         return licensingGlobalData != null && licensingGlobalData.isLicensingAdminPrivilegeGranted();

      } catch (final Exception e) {
         // Any failure while fetching or reading the record denies the privilege, so
         // getNotificationData skips both expiry checks.
         VcLicensingExpirationNotificationsProvider._logger
         .error("Error while retrieving granted licensing admin privilege", e);
         return false;
      }
   }

   /**
    * Checks whether any asset uses an evaluation license.
    *
    * @return True, if at least one asset with an evaluation license was found. Otherwise, false.
    */
   private boolean areAnyAssetsWithEvaluationLicense() {
      // Assets are gathered only so they can be counted; the method returns whether the list is
      // non-empty.
      final List<Asset> resultList = new ArrayList<>();

      // Searching for Assets
      final PropertyPredicate firstPredicate = new PropertyPredicate(
               LICENSE_STATE_PROP,
               ComparisonOperator.EQUAL, "evaluation",
               /* qualifiesNull */ false);
      // A maxResultObjects predicate with value 1 is ANDed into the filter. Only whether an asset
      // comes back is used.
      final PropertyPredicate secondPredicate = new PropertyPredicate(
               "maxResultObjects",
               ComparisonOperator.EQUAL, Integer.valueOf(1),
               /* qualifiesNull */ false);
      final List<PropertyPredicate> predicates = Arrays.asList(firstPredicate,
               secondPredicate);

      try {
         final ResultSet resultSet = this._queryService
                  .select(new String[] { ASSET_PROP })
                  .from(new String[] { ASSET_TYPE_RESOURCE_MODEL })
                  .where(new Filter(predicates, LogicalOperator.AND))
                  .opId("licensing-expiration-notification").fetch();
         for (final ResourceItem resourceItem : resultSet.getItems()) {
            final Asset asset = (Asset) resourceItem.get(ASSET_PROP);
            if (asset != null) {
               resultList.add(asset);
            }
         }
      } catch (final Exception e) {
         // A failed query is logged and leaves the list as it was, so the result is false unless
         // an asset was added first.
         VcLicensingExpirationNotificationsProvider._logger
                  .error("Error while retrieving vc assets", e);
      }
      return resultList.size() > 0;
   }

   /**
    * Transforms the request result.
    *
    * @param expiringLicensesFound
    *           The expiring licenses.
    *
    * @return A result map.
    */
   private Map<String, Object> transformResults(
            final boolean expiringLicensesFound) {
      final Map<String, Object> propsMap = new HashMap<>();

      // The key is added only when something was found, so a false result gives an empty map
      // rather than a false flag.
      if (expiringLicensesFound) {
         propsMap.put(LICENSING_EXPIRATION_NOTIFICATIONS_PROP, new Boolean(true));
      }

      return propsMap;
   }

   /**
    * @return True, if any assigned license is expiring. Otherwise, false.
    */
   private boolean areAnyAssignedLicensesExpiring() {
      final List<License> licensesList = this.retrieveAllLicenses();
      if (licensesList != null) {
         // The loop stops at the first license that is both assigned and within the warning window
         // of 90 rounded days or fewer. Example: 90.4 days rounds to 90 and counts, while 100.4
         // rounds to 100 and does not. An expired license yields -1 and also counts.
         for (final License license : licensesList) {
            if (license.isAssigned()
                  && LicensingNotificationUtil.isLicenseExpiring(license)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * @return A boolean value indicating whether there is any VC connected or not.
    */
   boolean hasConnectedVc() {
      // The registry is looked up by the client id of the current HTTP session, so the result
      // depends on the calling session.
      final LinkedVcGroupRegistry vcRegistry = VimSessionUtil
         .getLinkedVcGroupRegistryByClientId(SessionUtil.getClientId(SessionUtil
            .getHttpSession()));
      // With no registry, or no groups below, there is no VC to report, so the result is false.
      if (vcRegistry == null) {
         return false;
      }
      final LinkedVcGroup[] linkedVcGroups = vcRegistry.getLinkedVcGroups();
      if (linkedVcGroups == null) {
         return false;
      }
      // The method returns true on the first connected VC found in any group, and false only after
      // every service of every group has been checked.
      for (final LinkedVcGroup linkedVcGroup : linkedVcGroups) {
         for (final VcService vcService : linkedVcGroup.getVcServices()) {
            if (this.isVcConnected(vcService)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * @param vcService
    *           a particular VC service
    * @return A boolean value with regard to the connectivity with the current VcService.
    */
   private boolean isVcConnected(final VcService vcService) {
      // A VC counts as connected only when its connection info exists and its error code equals
      // noError. A null error code gives false, because equals is called on the constant.
      if (vcService != null
         && vcService.getConnectionInfo() != null
         && VcLicensingExpirationNotificationsProvider.NO_ERROR_CODE.equals(vcService
            .getConnectionInfo().getErrorCode())) {
         return true;
      }
      return false;
   }

}
