/*
 * Factory that returns a new XML dump generator on every call, so callers never share generator
 * instances.
 */
package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.report.dump.DumpGenerator;
import com.vmware.license.client.report.dump.DumpGeneratorFactory;

public class XmlDumpGeneratorFactoryImpl implements DumpGeneratorFactory {
   public DumpGenerator getDumpGenerator() {
      return new XmlDumpGeneratorImpl();
   }

}
