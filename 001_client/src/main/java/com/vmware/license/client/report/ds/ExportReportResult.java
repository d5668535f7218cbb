/*
 * Report result whose content is the exported report as a raw byte array, null until set.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

@data
public class ExportReportResult extends ReportResult {

   private static final long serialVersionUID = 1L;
   
   private byte [] _content;

   public byte[] getContent() {
      return _content;
   }

   public void setContent(byte[] content) {
      _content = content;
   }
}
