/*
 * Holds an account's name and number as public, unchecked string fields.
 */
package com.vmware.license.myvmware.client.sync.internal;

public class AccountDetails {
   public String accountName;
   public String accountNumber;
}
