/*
 * Holds what a license upgrade returns, which is the upgraded keys, the deactivated key and a
 * message, and the constructor stores each value as given without copying the array.
 */
package com.vmware.license.myvmware.client.upgrade;

/**
 * The result of a license upgrade
 */
public class LicenseUpgradeResult {

   private final String[] _upgradedKeys;
   private final String _deactivatedKey;
   private final String _message;

   public LicenseUpgradeResult(String[] upgradedKeys, String deactivatedKey, String message) {
      _upgradedKeys = upgradedKeys;
      _deactivatedKey = deactivatedKey;
      _message = message;
   }

   public String[] getUpgradedKeys() {
      return _upgradedKeys;
   }

   public String getDeactivatedKey() {
      return _deactivatedKey;
   }

   public String getMessage() {
      return _message;
   }
}
