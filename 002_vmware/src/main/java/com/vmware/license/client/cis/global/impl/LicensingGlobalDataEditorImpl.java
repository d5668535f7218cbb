/*
 * Builds the LicensingGlobalData object for a UI request. The URI is validated first, then the SSO
 * topology and two admin checks are queried, and the results are copied into a new data object.
 * getLicensingGlobalData drives this flow through helpers that turn topology failures into
 * fallback values: a count of 1 and a null VC id. A failed check through the AuthorizationManager
 * interface instead becomes a ManagementException. Each topology helper asks the factory for the
 * default provider on its own, so no provider is held between calls.
 */
package com.vmware.license.client.cis.global.impl;

import com.vmware.license.client.cis.global.LicensingGlobalDataEditor;
import com.vmware.license.client.cis.global.ds.LicensingGlobalData;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationException;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.ls.authz.impl.AuthorizationManagerImpl;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProvider;
import com.vmware.license.client.cis.ls.topology.SsoSpecificTopologyInfoProviderFactory;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.license.client.cis.management.ManagementException;
import com.vmware.license.client.cis.management.util.UriUtil;
import com.vmware.license.client.cis.util.LicenseScopeUtil;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicensingGlobalDataEditorImpl implements LicensingGlobalDataEditor {

   private final Log _logger = LogFactory.getLog(LicensingGlobalDataEditorImpl.class);

   private final SsoSpecificTopologyInfoProviderFactory _topologyInfoProviderFactory;
   /**
    * Two admin checks are kept. The interface one feeds licensingAdminPrivilegeGranted and may be
    * any implementation, while the concrete AuthorizationManagerImpl is called directly to get the
    * SSO group membership flag.
    */
   private final AuthorizationManager _authorizationManager;
   private final AuthorizationManagerImpl _authorizationManagerImpl;

   public LicensingGlobalDataEditorImpl(
      SsoSpecificTopologyInfoProviderFactory topologyInfoProviderFactory,
      AuthorizationManager authorizationManager,
      AuthorizationManagerImpl authorizationManagerImpl
   ) {
      _topologyInfoProviderFactory = topologyInfoProviderFactory;
      _authorizationManager = authorizationManager;
      _authorizationManagerImpl = authorizationManagerImpl;
   }

   @Override
   public LicensingGlobalData getLicensingGlobalData(URI licensingGlobalDataUri) {

      // URIs that UriUtil does not recognise as LicensingGlobalData URIs are rejected before any
      // topology or authorization lookup is made.
      if (!UriUtil.isUriOfType(licensingGlobalDataUri,
         LicensingGlobalData.class.getSimpleName())) {
         throw new IllegalArgumentException("Invalid URI: " + licensingGlobalDataUri);
      }

      int licenseServicesCount = getLicenseServicesCount();

      // Replication is flagged as delayed only when more than one license service exists. With the
      // fallback count of 1 after a topology error, for example, the flag stays false.
      boolean dataReplicationDelayed = licenseServicesCount > 1;

      LicenseScope scope = LicenseScopeUtil.getLicenseScopeByUiObjectUri(licensingGlobalDataUri);
      // The interface check wraps AuthorizationException in ManagementException. The direct call
      // below needs no catch, since AuthorizationManagerImpl declares no checked exception.
      boolean licensingAdminPrivilegeGranted = isLicensingAdminPrivilegeGranted(scope);
      Boolean isUserMemberOfLicensingAdminGroup = _authorizationManagerImpl
         .isLicensingAdminPrivilegeGranted(scope);

      // This may be null when topology retrieval fails, and the null is stored in the result as
      // is.
      String localVcId = getLocalVcId();

      return createLicensingGlobalData(
         licensingGlobalDataUri,
         dataReplicationDelayed,
         licensingAdminPrivilegeGranted,
         isUserMemberOfLicensingAdminGroup,
         localVcId);
   }

   /**
    * Retrieve the count of license services registered in the default SSO
    * domain. If an error occurs, returns 1.
    *
    * @return the number of license services registered in the default SSO
    *         domain.
    */
   private int getLicenseServicesCount() {
      try {
         SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider =
            _topologyInfoProviderFactory.getDefaultTopologyInfoProvider();
         // Falling back to 1 in the catch below means a topology error never marks replication as
         // delayed.
         return ssoSpecificTopologyInfoProvider.getLicenseServicesCount();
      } catch(TopologyInfoRetrievalException e) {
         _logger.warn("Could not retrieve license service count. Returning 1 instead.", e);
         return 1;
      }
   }

   /**
    * Is licensing admin privilege granted.
    *
    * @return true, if is licensing admin privilege granted
    */
   private boolean isLicensingAdminPrivilegeGranted(LicenseScope scope) {
      try {
         return _authorizationManager.isLicensingAdminPrivilegeGranted(scope);
      } catch (AuthorizationException e) {
         _logger.error("Error when retrieving licensing admin privileges.", e);
         throw new ManagementException(e);
      }
   }

   /**
    * Get the VC id in the current SSO domain.
    *
    * @return the VC id, or null if an error is encountered.
    */
   private String getLocalVcId() {
      try {
         SsoSpecificTopologyInfoProvider ssoSpecificTopologyInfoProvider =
            _topologyInfoProviderFactory.getDefaultTopologyInfoProvider();

         return ssoSpecificTopologyInfoProvider.getLocalVcId();
      } catch(TopologyInfoRetrievalException e) {
         _logger.warn("Could not retrieve local VC ID. Returning null instad", e);
         return null;
      }
   }

   /**
    * Copies the arguments into a new object. The boxed group-membership flag is passed through
    * unchanged, null included.
    */
   private LicensingGlobalData createLicensingGlobalData(
      URI uri,
      boolean dataReplicationDelayed,
      boolean licensingAdminPrivilegeGranted,
      Boolean isUserMemberOfLicensingAdminGroup,
      String localVcId
   ) {
      LicensingGlobalData licensingGlobalData = new LicensingGlobalData();
      licensingGlobalData.setUri(uri);
      licensingGlobalData.setDataReplicationDelayed(dataReplicationDelayed);
      licensingGlobalData.setLicensingAdminPrivilegeGranted(licensingAdminPrivilegeGranted);
      licensingGlobalData.setIsUserMemberOfLicensingAdminGroup(isUserMemberOfLicensingAdminGroup);
      licensingGlobalData.setLocalVcId(localVcId);
      return licensingGlobalData;
   }

}
