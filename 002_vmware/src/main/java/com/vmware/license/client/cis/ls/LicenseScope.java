/*
 * Value type that names a license scope by its string id. Scopes with equal non-null ids are equal
 * and hash alike, so they work as map or cache keys.
 */
package com.vmware.license.client.cis.ls;

import java.util.Objects;

public class LicenseScope {
   private String _id;

   public LicenseScope(String id) {
      _id = id;
   }

   public String getId() {
      return _id;
   }

   @Override
   public int hashCode() {
      String id = getId();
      // A null id falls back to identity, so such a scope equals only itself.
      if (id == null) {
         return super.hashCode();
      }
      return id.hashCode();
   }

   @Override
   public boolean equals(Object object) {
      if (object != null && object instanceof LicenseScope) {
         LicenseScope other = (LicenseScope)object;
         if (getId() == null) {
            return other == this;
         }
         return Objects.equals(getId(), other.getId());
      }
      return false;
   }

   @Override
   public String toString() {
      if (_id == null) {
         return null;
      }
      return getId();
   }

}
