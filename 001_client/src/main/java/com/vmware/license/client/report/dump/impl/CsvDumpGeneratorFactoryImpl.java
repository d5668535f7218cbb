/*
 * Factory that returns a new CSV dump generator on every call, so callers never share generator
 * instances.
 */
package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.report.dump.DumpGenerator;
import com.vmware.license.client.report.dump.DumpGeneratorFactory;

public class CsvDumpGeneratorFactoryImpl implements DumpGeneratorFactory {
   public DumpGenerator getDumpGenerator() {
      return new CsvDumpGeneratorImpl();
   }
}
