/*
 * Holds a root folder's id and name, its direct sub-folders and an entitlement account number; the
 * count passed to the parent constructor is the sub-folder array's length, or 0 when the array is
 * null.
 */
package com.vmware.license.myvmware.client.entitlementreport;

/**
 * The root folder of an entitlement account, with its direct sub-folders.
 */
public class RootFolder extends Folder {

    private final Folder[] _subFolders;
    private final String _eaNumber;

    public RootFolder(String folderId, String folderName, Folder[] subFolders, String eaNumber) {
        super(folderId, folderName, subFolders == null ? 0 : subFolders.length);
        _subFolders = subFolders;
        _eaNumber = eaNumber;
    }

    public Folder[] getSubFolders() {
        return _subFolders;
    }

    public String getEaNumber() {
        return _eaNumber;
    }
}
