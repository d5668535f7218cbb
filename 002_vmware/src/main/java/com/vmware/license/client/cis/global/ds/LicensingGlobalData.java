/*
 * Plain data holder for licensing-wide state, identified by a URI that the data provider uses to
 * group and look up objects; it carries flags for delayed replication and granted admin privilege,
 * a nullable admin-group membership flag, and a local identifier string.
 */
package com.vmware.license.client.cis.global.ds;

import java.net.URI;

/**
 * The LicensingGlobalData Class holds general data about licensing
 * sub-system.
 *
 */
public class LicensingGlobalData {
   
   private URI _uri;
   private boolean _dataReplicationDelayed;
   private boolean _licensingAdminPrivilegeGranted;
   /**
    * Boxed Boolean, so it can be null, unlike the two primitive flags, which default to false.
    */
   private Boolean _isUserMemberOfLicensingAdminGroup;
   private String _localVcId;

   /**
    * Used as the map key when grouping; objects with equal URIs collapse to the last one.
    */
   public URI getUri() {
      return _uri;
   }

   public void setUri(URI uri) {
      this._uri = uri;
   }
   
   public boolean isDataReplicationDelayed() {
      return _dataReplicationDelayed;
   }

   public void setDataReplicationDelayed(boolean dataReplicationDelayed) {
      this._dataReplicationDelayed = dataReplicationDelayed;
   }

   public boolean isLicensingAdminPrivilegeGranted() {
      return _licensingAdminPrivilegeGranted;
   }

   public void setLicensingAdminPrivilegeGranted(boolean licensingAdminPrivilegeGranted) {
      this._licensingAdminPrivilegeGranted = licensingAdminPrivilegeGranted;
   }

   public Boolean isUserMemberOfLicensingAdminGroup() {
      return _isUserMemberOfLicensingAdminGroup;
   }

   public void setIsUserMemberOfLicensingAdminGroup(Boolean isUserMemberOfLicensingAdminGroup) {
      this._isUserMemberOfLicensingAdminGroup = isUserMemberOfLicensingAdminGroup;
   }
   
   public String getLocalVcId() {
      return _localVcId;
   }

   public void setLocalVcId(String vcId) {
      _localVcId = vcId;
   }
}
