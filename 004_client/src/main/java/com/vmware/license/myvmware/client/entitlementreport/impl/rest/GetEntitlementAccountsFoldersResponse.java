/*
 * Describes an account's folder tree one level deep. The root is itself a Folder with an id, a
 * name and a subfolder count, and it also holds the array of its direct subfolders. Plain folders
 * carry only their count, not their children, so reaching deeper levels needs another request.
 */
package com.vmware.license.myvmware.client.entitlementreport.impl.rest;

public class GetEntitlementAccountsFoldersResponse {
    private RootFolder _rootFolder;

    public RootFolder getRoot() {
        return _rootFolder;
    }

    public void setRoot(RootFolder rootFolder) {
        _rootFolder = rootFolder;
    }

    /**
     * Extends Folder so the root exposes the same id, name and count accessors as its children.
     */
    public static class RootFolder extends Folder {
        private Folder[] _subFolders;

        public Folder[] getSubfolders() {
            return _subFolders;
        }

        public void setSubfolders(Folder[] subfolders) {
            _subFolders = subfolders;
        }
    }

    public static class Folder {
        private String _folderId;
        private String _folderName;
        /**
         * A count only; it can be non-zero while no child folders are held in this object.
         */
        private int _subFolderCount;

        public String getId() {
            return _folderId;
        }

        public void setId(String folderId) {
            _folderId = folderId;
        }

        public String getName() {
            return _folderName;
        }

        public void setName(String folderName) {
            _folderName = folderName;
        }

        public int getSubfolderCount() {
            return _subFolderCount;
        }

        public void setSubfolderCount(int subFolderCount) {
            _subFolderCount = subFolderCount;
        }
    }
}
