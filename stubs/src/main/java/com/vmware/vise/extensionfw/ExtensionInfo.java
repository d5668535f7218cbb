/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.extensionfw;

import java.util.Map;

/**
 * A UI extension: its id and the metadata filters decide by.
 */
public class ExtensionInfo {

   private final String _id;
   private final Map<String, Object> _metadata;

   public ExtensionInfo(String id, Map<String, Object> metadata) {
      _id = id;
      _metadata = metadata;
   }

   public String getId() {
      return _id;
   }

   public Map<String, Object> getMetadata() {
      return _metadata;
   }
}
