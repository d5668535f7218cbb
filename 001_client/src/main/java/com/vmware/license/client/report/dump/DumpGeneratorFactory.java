package com.vmware.license.client.report.dump;

/**
 * Dump generator factory. Creates different types of dump generators.
 */
public interface DumpGeneratorFactory {
   
   /**
    * Get the dump generator implementation.
    * 
    * @return The dump generator implementation.
    */
   DumpGenerator getDumpGenerator();
}
