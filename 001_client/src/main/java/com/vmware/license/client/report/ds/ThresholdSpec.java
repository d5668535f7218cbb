/*
 * Pairs a Threshold with an ID string; LicenseReportMutationProvider uses that ID to find a
 * License Service and sends it only the Threshold's edition, cost unit and limit.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * {@link Threshold} spec. Contains {@link #getId}, {@link #getThreshold}.
 * 
 */
@data
public class ThresholdSpec extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private String _id;
   private Threshold _threshold;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      this._id = id;
   }

   public Threshold getThreshold() {
      return _threshold;
   }

   public void setThreshold(Threshold threshold) {
      this._threshold = threshold;
   }
}
