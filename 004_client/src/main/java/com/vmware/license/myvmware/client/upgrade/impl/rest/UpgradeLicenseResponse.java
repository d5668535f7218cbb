/*
 * Carries the upgrade endpoint's reply through setters and getters; the upgrade client checks the
 * status first and builds its result from the keys and message only when the status equals
 * "Success" ignoring case.
 */
package com.vmware.license.myvmware.client.upgrade.impl.rest;

/**
 * Class that holds the REST service response for upgrading a license.
 */
public class UpgradeLicenseResponse {

   /**
    * Any other value, null included, makes the client throw an exception that quotes this status
    * and the message.
    */
   private String _status;
   private String[] _upgradedKeys;
   private String _deactivatedKey;
   private String _message;

   public String getStatus() {
      return _status;
   }

   public void setStatus(final String status) {
      _status = status;
   }

   public String[] getUpgradedKeys() {
      return _upgradedKeys;
   }

   public void setUpgradedKeys(final String[] upgradedKeys) {
      _upgradedKeys = upgradedKeys;
   }

   public String getDeactivatedKey() {
      return _deactivatedKey;
   }

   public void setDeactivatedKey(final String deactivatedKey) {
      _deactivatedKey = deactivatedKey;
   }

   public String getMessage() {
      return _message;
   }

   public void setMessage(final String message) {
      _message = message;
   }
}
