/*
 * Report result carrying edition summaries. The array stays null until the report code sets it.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vise.core.model.data;

@data
public class EditionReportResult extends ReportResult {

   private static final long serialVersionUID = 1L;
   
   // Summaries for different editions
   private EditionSummary [] _editionSummaries;

   public EditionSummary[] getEditionSummaries() {
      return _editionSummaries;
   }

   public void setEditionSummaries(EditionSummary[] editionSummaries) {
      _editionSummaries = editionSummaries;
   }
}
