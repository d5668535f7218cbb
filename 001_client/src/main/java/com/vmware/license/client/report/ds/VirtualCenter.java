/*
 * Data object for one VC, or for the "All" entry, holding an ID, a name, a License Service status
 * and a threshold-exceeded flag. Identity is the ID alone: equals and hashCode ignore the name,
 * status and flag, so two entries with the same ID match in sets and maps.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * 
 * {@link VirtualCenter} represents an individual VC. Contains VC {@link #getId}
 * , {@link #getName}, {@link #getLicenseServiceStatus} and
 * {@link #getThresholdExceeded} properties.
 * 
 */
@data
public class VirtualCenter extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   /**
    * <p>
    * Constant ID string for the "all vc" option.
    */
   public static final String VC_ALL_ID = "All";
   
   private String _id;
   private String _name;
   private LicenseServiceStatus _licenseServiceStatus;
   private boolean _isThresholdExceeded;
   
   /**
    * The no-arg form builds the "All" entry, with ID and name both VC_ALL_ID, status OK and no
    * threshold exceeded, so getVcAll returns true for it.
    */
   public VirtualCenter() {
      this(VC_ALL_ID, VC_ALL_ID, LicenseServiceStatus.OK, false);
   }

   public VirtualCenter(String id, String name, LicenseServiceStatus licenseServiceStatus,
         boolean isThresholdExceeded) {
      this._id = id;
      this._name = name;
      this._licenseServiceStatus = licenseServiceStatus;
      this._isThresholdExceeded = isThresholdExceeded;
   }

   public String getId() { return _id; }
   public void setId(String id) {}

   public String getName() { return _name; }
   public void setName(String name) {}

   public LicenseServiceStatus getLicenseServiceStatus() { return _licenseServiceStatus; }
   public void setLicenseServiceStatus(LicenseServiceStatus licenseServiceStatus) {}

   public boolean getThresholdExceeded() { return _isThresholdExceeded; }
   public void setThresholdExceeded(boolean thresholdExceeded) {}

   /**
    * True exactly when the ID equals VC_ALL_ID; a null ID throws NullPointerException here.
    */
   public boolean getVcAll() { return _id.equals(VC_ALL_ID); }
   public void setVcAll(boolean vcAll) {}
   
   @Override
   public boolean equals(Object obj) {
      // instanceof also rejects null, so equals(null) returns false.
      if (!(obj instanceof VirtualCenter)) {
         return false;
      }
      VirtualCenter other = (VirtualCenter)obj;
      return other.getId().equals(_id);
   }
   
   @Override
   public int hashCode() {
      return _id.hashCode();
   }
}
