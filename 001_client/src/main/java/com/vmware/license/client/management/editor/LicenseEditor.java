package com.vmware.license.client.management.editor;

import com.vmware.license.client.management.ds.Assignment;
import com.vmware.license.client.management.ds.LicenseKey;
import com.vmware.vim.binding.vim.KeyValue;

/**
 * Reads and changes the license keys, their labels and the license assignments
 * of the entities of one server, identified by its scope (server guid).
 */
public interface LicenseEditor {

   /**
    * Returns the license keys of the server.
    *
    * @param scope the server guid
    * @param refreshCache whether cached data may be used; see the implementation
    * @return the license keys
    * @throws LicenseRetrievalException if the keys cannot be retrieved
    */
   LicenseKey[] getLicenseKeys(String scope, Boolean refreshCache)
         throws LicenseRetrievalException;

   /**
    * Returns the license assignments of an entity, or of all entities if
    * {@code entityId} is {@code null}.
    *
    * @param entityId the entity id, or {@code null}
    * @param scope the server guid
    * @param refreshCache whether cached data may be used; see the implementation
    * @return the assignments
    * @throws LicenseRetrievalException if the assignments cannot be retrieved
    */
   Assignment[] getLicenseAssignments(String entityId, String scope,
         Boolean refreshCache)
         throws LicenseRetrievalException;

   /**
    * Adds a license key to the server.
    *
    * @param licenseKey the license key string
    * @param labels the labels of the key
    * @param scope the server guid
    * @return the added license key
    * @throws LicenseKeyMutationException if the key cannot be added
    */
   LicenseKey addLicense(String licenseKey, KeyValue[] labels, String scope)
         throws LicenseKeyMutationException;

   /**
    * Decodes a license key string without adding it.
    *
    * @param licenseKey the license key string
    * @param scope the server guid
    * @return the decoded license key
    * @throws LicenseKeyMutationException if the key cannot be decoded
    */
   LicenseKey decodeLicense(String licenseKey, String scope)
         throws LicenseKeyMutationException;

   /**
    * Removes a license key from the server.
    *
    * @param licenseKey the license key string
    * @param scope the server guid
    * @throws LicenseKeyMutationException if the key cannot be removed
    */
   void removeLicense(String licenseKey, String scope)
         throws LicenseKeyMutationException;

   /**
    * Sets a label of a license key.
    *
    * @param licenseKey the license key string
    * @param labelKey the label key
    * @param labelValue the label value
    * @param scope the server guid
    * @throws LicenseKeyMutationException if the label cannot be set
    */
   void updateLabel(String licenseKey, String labelKey, String labelValue,
         String scope)
         throws LicenseKeyMutationException;

   /**
    * Removes a label of a license key.
    *
    * @param licenseKey the license key string
    * @param labelKey the label key
    * @param scope the server guid
    * @throws LicenseKeyMutationException if the label cannot be removed
    */
   void removeLabel(String licenseKey, String labelKey, String scope)
         throws LicenseKeyMutationException;

   /**
    * Assigns a license key to an entity.
    *
    * @param entityId the entity id
    * @param licenseKey the license key string
    * @param entityDisplayName the display name of the entity
    * @param scope the server guid
    * @return the assigned license key
    * @throws LicenseKeyMutationException if the key cannot be assigned
    */
   LicenseKey updateAssigedLicense(String entityId, String licenseKey,
         String entityDisplayName, String scope)
         throws LicenseKeyMutationException;

   /**
    * Removes the license assignment of an entity.
    *
    * @param entityId the entity id
    * @param scope the server guid
    * @throws LicenseKeyMutationException if the assignment cannot be removed
    */
   void removeAssignedLicense(String entityId, String scope)
         throws LicenseKeyMutationException;

   /**
    * Unregisters an entity from licensing.
    *
    * @param entityId the entity id
    * @param scope the server guid
    * @throws LicenseEntityMutationException if the entity cannot be unregistered
    */
   void unregisterEntity(String entityId, String scope)
         throws LicenseEntityMutationException;
}
