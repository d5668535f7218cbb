/*
 * Wraps the list of entitlement accounts returned for a lookup. Each account holds its number, its
 * name and a super user name. Each account also inherits links from LinkedResource, but the
 * wrapper itself has none.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl.rest;

import com.vmware.license.myvmware.client.rest.LinkedResource;

public class GetEntitlementAccountsResponse {
    private EntitlementAccount[] _entitlementAccounts;

    public EntitlementAccount[] getEntitlementAccounts() {
        return _entitlementAccounts;
    }

    public void setEntitlementAccounts(EntitlementAccount[] entitlementAccounts) {
        _entitlementAccounts = entitlementAccounts;
    }

    /**
     * Extends LinkedResource so each account keeps its own links alongside its fields.
     */
    public static class EntitlementAccount extends LinkedResource {
        private String _eaNumber;
        private String _eaName;
        private String _superUserName;

        public String getEaNumber() {
            return _eaNumber;
        }

        public void setEaNumber(String eaNumber) {
            _eaNumber = eaNumber;
        }

        public String getEaName() {
            return _eaName;
        }

        public void setEaName(String eaName) {
            _eaName = eaName;
        }

        public String getSuperUserName() {
            return _superUserName;
        }

        public void setSuperUserName(String superUserName) {
            _superUserName = superUserName;
        }
    }
}
