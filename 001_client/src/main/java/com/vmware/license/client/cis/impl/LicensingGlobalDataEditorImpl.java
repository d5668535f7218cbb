package com.vmware.license.client.cis.impl;

import com.vmware.license.client.cis.LicensingGlobalDataEditor;
import com.vmware.license.client.cis.ds.LicensingGlobalData;
import com.vmware.license.client.cis.ls.AuthorizationException;
import com.vmware.license.client.cis.ls.AuthorizationManager;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.TopologyInfoProvider;
import com.vmware.license.client.cis.ls.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of {@link LicensingGlobalDataEditor}.
 */
public class LicensingGlobalDataEditorImpl implements LicensingGlobalDataEditor {

   private final Log _logger = LogFactory.getLog(LicensingGlobalDataEditorImpl.class);

   private final TopologyInfoProvider _topologyInfoProvider;

   private final AuthorizationManager _authorizationManager;

   /**
    * Constructor.
    * 
    * @param topologyInfoProvider topology info provider
    * @param authorizationManager authorization manager
    */
   public LicensingGlobalDataEditorImpl(
         TopologyInfoProvider topologyInfoProvider,
         AuthorizationManager authorizationManager) {
      _topologyInfoProvider = topologyInfoProvider;
      _authorizationManager = authorizationManager;
   }

   /** {@inheritDoc} */
   @Override
   public LicensingGlobalData getLicensingGlobalData(URI uri) {
      // The URI type is checked before any topology or privilege lookup, so an invalid URI fails
      // first.
      boolean validUri = UriUtil.isUriOfType(uri, "LicensingGlobalData");

      if (!validUri) {
         throw new IllegalArgumentException("Invalid URI: " + uri);
      }

      // A count failure falls back to 1, so replication is then reported as not delayed instead of
      // failing the request.
      int licenseServicesCount = getLicenseServicesCount();

      // check if user has proper privileges
      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(uri);
      // Unlike the topology lookups, a privilege failure is not absorbed. It throws, and the base
      // adapter records it as the query's error.
      boolean privilegeGranted = isLicensingAdminPrivilegeGranted(scope);

      // A count of 2 or more means delayed. A count of 1, 0 or a failed lookup means not delayed.
      return createLicensingGlobalData(
            uri, licenseServicesCount > 1, privilegeGranted, getLocalVcId());
   }

   /**
    * Retrieves licensing services count from the topology info provider. In case of failure it
    * returns 1 (which assumes a single license service environment).
    *
    * @return license services count
    */
   private int getLicenseServicesCount() {
      int licenseServicesCount;
      try {
         licenseServicesCount = _topologyInfoProvider.getLicenseServicesCount();
      } catch (TopologyInfoRetrievalException e) {
         _logger.warn("Could not retrieve license service count. Returning 1 instead.", e);
         // The fallback of 1 makes the replication flag false.
         licenseServicesCount = 1;
      }
      return licenseServicesCount;
   }

   /**
    * Returns boolean value indicating whether the user has licensing admin privileges for
    * the given license scope.
    *
    * @param licenseScope license scope
    * @return <code>true</code> if the user has licensing admin privileges,
    *         <code>false</code>
    *         otherwise
    * @throws ManagementException if the privileges cannot be retrieved
    */
   private boolean isLicensingAdminPrivilegeGranted(LicenseScope licenseScope) {
      // This false is never returned as a fallback, because the call either assigns the value or
      // throws.
      boolean isPrivilegeGranted = false;
      try {
         isPrivilegeGranted =
               _authorizationManager.isLicensingAdminPrivilegeGranted(licenseScope);
      } catch (AuthorizationException e) {
         _logger.error("Error when retrieving licensing admin privileges.", e);
         // Only the localized message is passed on, not the original exception.
         throw new ManagementException(
               ManagementUtil.getLocalizedString("error.lsPrivilegeRetrieval"));
      }
      return isPrivilegeGranted;
   }

   /**
    * Retrieves Id of the local VC from the topology info provider. In case of failure it returns
    * {@code null}.
    *
    * @return Id of the local VC
    */
   private String getLocalVcId() {
      String localVcId;
      try {
         localVcId = _topologyInfoProvider.getLocalVcId();
      } catch (TopologyInfoRetrievalException e) {
         _logger.warn("Could not retrieve local VC ID. Returning null instad", e);
         // The null is stored unchanged in the data object's local VC id.
         localVcId = null;
      }
      return localVcId;
   }

   /**
    * Creates data object with the provided values.
    *
    * @param uri given URI
    * @param dataReplicationDelayed is data replication delayed
    * @param privilegeGranted is privilege granted
    * @param localVcId local VC Id
    * @return LicensingGlobalData instance
    */
   private LicensingGlobalData createLicensingGlobalData(URI uri, boolean dataReplicationDelayed,
         boolean privilegeGranted, String localVcId) {

      LicensingGlobalData licensingGlobalData = new LicensingGlobalData();
      licensingGlobalData.setUri(uri);
      licensingGlobalData.setDataReplicationDelayed(dataReplicationDelayed);
      licensingGlobalData.setLicensingAdminPrivilegeGranted(privilegeGranted);
      licensingGlobalData.setLocalVcId(localVcId);

      return licensingGlobalData;
   }
}
