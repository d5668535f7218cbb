package com.vmware.license.client.report.engine;

import com.vmware.vise.core.model.data;

/**
 *
 * Types of aggregation
 *
 */
@data
public enum AggregationType {

   /**
    * Calculate average including all snapshot data
    */
   AVG_ALL,

   /**
    * Calculate the average of daily maximums
    */
   AVG_DAYMAX,

   /**
    * Calculate the average of daily averages
    */
   AVG_DAYAVG,

   /**
    * Calculate maximum including all snapshot data
    */
   MAX_ALL,

   /**
    * Use most recent snapshot data
    */
   LAST_ALL,

   /**
    * Do not aggregate
    */
   NONE

}
