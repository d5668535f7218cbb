package com.vmware.license.client.report.engine;

import com.vmware.license.client.ls.LicenseService;
import com.vmware.license.client.report.engine.snapshot.EditionSnapshotCategory;
import com.vmware.license.client.report.engine.snapshot.SnapshotCategory;
import com.vmware.vim.binding.license.threshold.Threshold;

import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Historic methods take a start and end date; current methods take none. Asset methods accept null
 * filters to skip that level. Per-LS methods key results by service first, then by category.
 * Failures surface as ReportGeneratorException, whose service id names the service involved.
 */
public interface ReportGenerator {

   /**
    * Retrieves and calculates the historic figures for a given time interval within the
    * context of the multi-VC. The values are calculated "per edition" breakdown.
    *
    * @param licenseServices Services from which the data needs to be retrieved
    * @param start Starting date
    * @param end Ending data
    */
   public Map<SnapshotCategory, AggregationFigure> calculateHistoricFiguresForEditions(
            LicenseService[] licenseServices, Date start, Date end)
            throws ReportGeneratorException;

   /**
    * Retrieves and calculates a current figures for the time interval within the
    * context of the multi-VC. The values are calculated "per edition" breakdown.
    *
    * @param licenseServices Services from which the data needs to be retrieved
    */
   public Map<SnapshotCategory, AggregationFigure> calculateCurrentFiguresForEditions(
            LicenseService[] licenseServices)
            throws ReportGeneratorException;

   /**
    * Retrieves and calculates a current figures for the time interval within the
    * context of the multi-VC. The values are calculated "per LS" breakdown.
    *
    * @param licenseServices Services from which the data needs to be retrieved
    */
   public Map<LicenseService, Map<SnapshotCategory, AggregationFigure>> calculateCurrentFiguresForEditionsPerLs(
            LicenseService[] licenseServices)
            throws ReportGeneratorException;


   /**
    * Retrieves and calculates the historic figures for a given time interval within the
    * context of the multi-VC and the filters applied. The values are calculated
    * "per edition" breakdown.
    *
    * @param licenseServices Services from which the data needs to be retrieved
    * @param licenseKey License key whose assets' usage is queried
    * @param editionName Edition name given to every returned category; it does not
    * filter the data
    * @param costUnit Cost unit whose assets' usage is queried
    * @param start Starting date
    * @param end Ending data
    */
   public Map<SnapshotCategory, AggregationFigure> calculateHistoricFiguresForAssets(
            LicenseService[] licenseServices, String licenseKey, String editionName,
            String costUnit, Date start, Date end)
            throws ReportGeneratorException;

   /**
    * Retrieves and calculates a current figures for the time interval within the
    * context of the multi-VC and the filters applied. The values are calculated
    * "per edition" breakdown.
    *
    * @param licenseServices Services from which the data needs to be retrieved
    * @param licenseKey License key whose assets' usage is queried
    * @param editionName Edition name given to every returned category; it does not
    * filter the data
    * @param costUnit Cost unit whose assets' usage is queried
    */
   public Map<SnapshotCategory, AggregationFigure> calculateCurrentFiguresForAssets(
            LicenseService[] licenseServices, String licenseKey, String editionName,
            String costUnit)
            throws ReportGeneratorException;

   /**
    * Retrieves the VC instance Ids part of each edition
    *
    * @param licenseServices Services from which the data needs to be retrieved
    * @param start Starting date
    * @param end Ending data
    */
   public Map<EditionSnapshotCategory, Set<String>> getMultiVcsForEditions(
            LicenseService[] licenseServices, Date start, Date end)
            throws ReportGeneratorException;

   /**
    * Retrieves as input a list of LS where the EditionSnapshotCategory
    * exists, and as output each LS will be binded with a Map with the
    * editions of the same provider.
    *
    * @param lsArray Input list of licenseServices
    * @return Map per LS with the corresponding EditionSnapshotCategory:Threshold
    */
   public Map<LicenseService, Map<EditionSnapshotCategory, Threshold>>
   getThresholdsForEditionsPerLs(LicenseService[] lsArray)
                 throws ReportGeneratorException;

}
