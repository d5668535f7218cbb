package com.vmware.license.client.report.engine;

import com.vmware.license.client.report.engine.algorithms.AlgorithmFactory;
import com.vmware.license.client.report.engine.impl.ReportGeneratorImpl;

/**
 *
 *	Factory for creating and initializing an instance of the report generator
 *
 */
public class ReportGeneratorFactory {

   /**
    * Default chuck interval is expressed in miliseconds. It covers 40 days
    */
   private final static long DEFAULT_CHUNK_INTERVAL = 40 * 24 * 3600000L;

   /**
    * Algorithm factory
    */
   private AlgorithmFactory _algorithmFactory;

   /**
    * Chunking interval
    */
   private long _chunkInterval;

   /**
    * Constructor
    *
    * @param algorithmFactory Algorithm factory
    */
   public ReportGeneratorFactory(AlgorithmFactory algorithmFactory) {
      // The chunk interval stays 0 until set, and getReportGenerator treats 0 as "use the
      // default".
      _algorithmFactory = algorithmFactory;
   }

   /**
    *
    * Sets interval for chunking the historic requests
    *
    * @param chunkInterval Interval used to chunk data requests expressed in miliseconds
    */
   public void setChunkInterval(int chunkInterval) {
      // The value is widened to long. The int parameter caps explicit values at Integer.MAX_VALUE
      // ms, about 24.8 days, which is below the 40-day default.
      _chunkInterval = chunkInterval;
   }

   /**
    *
    * @return Report generator instance
    */
   public ReportGenerator getReportGenerator() {
      long chunkInterval = _chunkInterval;

      if (chunkInterval == 0) {
         // The default is 40 * 24 * 3,600,000 = 3,456,000,000 ms.
         chunkInterval = DEFAULT_CHUNK_INTERVAL;
      }

      // Each call builds a new generator with the interval of that moment. Later setChunkInterval
      // calls do not affect generators already returned.
      return new ReportGeneratorImpl(_algorithmFactory, chunkInterval);
   }
}
