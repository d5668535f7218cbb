/*
 * Pairs a feature id with its formatted id in a plain bean; both strings stay null until set.
 */
package com.vmware.license.client.cis.management.ds;

// a license can have several features
public class Feature {
   private String _id;
   private String _formattedId;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      _id = id;
   }

   public String getFormattedId() {
      return _formattedId;
   }

   public void setFormattedId(String formattedId) {
      _formattedId = formattedId;
   }
}
