package com.vmware.license.client.report.dump;

import java.util.List;

/**
 * Helper interface that provides information
 * about the assigned licenses for a given time interval.
 */
public interface DumpWriter {

   /**
    * Starts the write process.
    */
   void start();

   /**
    * Writes specified license assignment snapshots to the output stream.
    * 
    * @param dumpEntries - {@link DumpEntry} to be written.
    */
   void update(List<DumpEntry> dumpEntries);

   /**
    * Completes the write process.
    */
   void finish();

}
