/*
 * Property result that also carries the ReportInput it was produced for, and inherits the VC list,
 * status and error fields.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

/**
 * License report data.
 * 
 */

@data
public class ReportResult extends PropertyResult {
   private static final long serialVersionUID = 1L;

   private ReportInput _input;

   public ReportInput getInput() {
      return _input;
   }

   public void setInput(ReportInput input) {
      _input = input;
   }
}
