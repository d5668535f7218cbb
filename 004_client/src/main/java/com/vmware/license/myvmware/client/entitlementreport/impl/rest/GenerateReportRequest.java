/*
 * Carries the body of a report-generation request: a from/to date range kept as plain strings and
 * one entry per account, each pairing an account number with the folder ids to include. Setters
 * store the given arrays and strings as they are, with no checking.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl.rest;

public class GenerateReportRequest {
    private AccountFolderSpec[] _accounts;
    private String _fromDate;
    private String _toDate;

    public AccountFolderSpec[] getAccounts() {
        return _accounts;
    }

    public void setAccounts(AccountFolderSpec[] accounts) {
        _accounts = accounts;
    }

    public String getFromDate() {
        return _fromDate;
    }

    public void setFromDate(String fromDate) {
        _fromDate = fromDate;
    }

    public String getToDate() {
        return _toDate;
    }

    public void setToDate(String toDate) {
        _toDate = toDate;
    }

    /**
     * Selects which folders of one account go into the report. The account is identified by its
     * number, with any number of folder ids.
     */
    public static class AccountFolderSpec {
        private String _eaNumber;
        private String[] _folderIds;

        public String getEaNumber() {
            return _eaNumber;
        }

        public void setEaNumber(String eaNumber) {
            _eaNumber = eaNumber;
        }

        public String[] getFolderIds() {
            return _folderIds;
        }

        public void setFolderIds(String[] folderIds) {
            _folderIds = folderIds;
        }
    }
}
