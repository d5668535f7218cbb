package com.vmware.license.client.report.dump;

import com.vmware.license.client.ls.LicenseService;

import java.util.Date;

/**
 * Dump generator interface.
 */
public interface DumpGenerator {

   /**
    *  Generate dump for given period.
    *  
    *  @param licenseServices [required] - The license services for the registered vcs.
    *  
    *  @param start [required] Period start date.
    *  
    *  @param end [required] Period end date.
    *  
    *  @throws DumpGeneratorException Thrown if an error occurs during dump generation.
    *  
    *  @return byte array with the dump.
    */
   byte[] generateDump(LicenseService[] licenseServices, Date start, Date end)
         throws DumpGeneratorException;
}
