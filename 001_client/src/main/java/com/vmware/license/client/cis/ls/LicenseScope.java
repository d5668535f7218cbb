package com.vmware.license.client.cis.ls;

import com.vmware.vise.util.ObjectUtil;

public class LicenseScope {
   private String _id;

   public LicenseScope(String id) {
      _id = id;
   }

   public String getId() {
      return _id;
   }

   /**
    * A null id falls back to the identity hash, so such scopes hash apart.
    */
   public int hashCode() {
      String id = getId();
      if (id == null) {
         return super.hashCode();
      }
      return id.hashCode();
   }

   public boolean equals(Object o) {
      if ((o == null) || (!(o instanceof LicenseScope))) {
         return false;
      }
      LicenseScope scope = (LicenseScope) o;

      // Equality compares ids only; a scope whose own id is null is equal only to itself.
      return getId() == null ? scope == this : ObjectUtil.objectsEqual(getId(), scope.getId());
   }

   public String toString() {
      if (_id == null) {
         return null;
      }
      return getId();
   }
}
