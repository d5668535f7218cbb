package com.vmware.license.client.cis.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;

/**
 * Global licensing data used by the UI to configure proper views according to the
 * properties.
 */
@data
public class LicensingGlobalData extends DataObjectImpl {

   /**
    * This pins the serialized form's version for this data object.
    */
   private static final long serialVersionUID = 1L;

   /**
    * The adapter keys objects by this URI. Objects with equal URIs collapse into one result row.
    */
   private URI _uri;
   /**
    * The editor sets this to true only when more than one license service is reported.
    */
   private boolean _dataReplicationDelayed;
   /**
    * This stays false unless set.
    */
   private boolean _licensingAdminPrivilegeGranted;
   /**
    * This is null when the local VC id could not be retrieved.
    */
   private String _localVcId;

   /**
    * Returns URI of the object.
    *
    * @return URI of the object.
    */
   public URI getUri() {
      return _uri;
   }

   /**
    * Sets URI of the object.
    *
    * @param uri URI of the object
    */
   public void setUri(URI uri) {
      _uri = uri;
   }

   /**
    * Returns true if there is a delay in license data replication in multiple license service
    * environment.
    *
    * @return true if there is a delay
    */
   public boolean isDataReplicationDelayed() {
      return _dataReplicationDelayed;
   }

   /**
    * Should be set to true if there is a delay in license data replication in multiple license
    * service environment and data may be inconsistent.
    *
    * @param dataReplicationDelayed is data replication delayed
    */
   public void setDataReplicationDelayed(boolean dataReplicationDelayed) {
      _dataReplicationDelayed = dataReplicationDelayed;
   }

   /**
    * @return true if licensing admin privilege is granted to the current user
    */
   public boolean isLicensingAdminPrivilegeGranted() {
      return _licensingAdminPrivilegeGranted;
   }

   /**
    * Should be set to true if licensing admin privilege is granted to the current user.
    *
    * @param licensingAdminPrivilegeGranted is licensing admin privilege granted for the current
    *           user
    */
   public void setLicensingAdminPrivilegeGranted(boolean licensingAdminPrivilegeGranted) {
      _licensingAdminPrivilegeGranted = licensingAdminPrivilegeGranted;
   }

   /**
    * @return the id of the Virtual Center Server on which the application is running
    */
   public String getLocalVcId() {
      return _localVcId;
   }

   /**
    * Set the id of the Virtual Center Server this application is running on.
    *
    * @param localVcId local VC id
    */
   public void setLocalVcId(String localVcId) {
      _localVcId = localVcId;
   }

}
