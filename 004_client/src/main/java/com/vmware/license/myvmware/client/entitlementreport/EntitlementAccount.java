/*
 * Holds one entitlement account as an immutable value: its number, name and super user name, set
 * once in the constructor and only read afterwards, stored as given without null checks.
 */
package com.vmware.license.myvmware.client.entitlementreport;

/**
 * An entitlement account of a MyVMware user.
 */
public class EntitlementAccount {

    private final String _eaNumber;
    private final String _eaName;
    private final String _superUserName;

    public EntitlementAccount(String eaNumber, String eaName, String superUserName) {
        _eaNumber = eaNumber;
        _eaName = eaName;
        _superUserName = superUserName;
    }

    public String getEaNumber() {
        return _eaNumber;
    }

    public String getEaName() {
        return _eaName;
    }

    public String getSuperUserName() {
        return _superUserName;
    }
}
