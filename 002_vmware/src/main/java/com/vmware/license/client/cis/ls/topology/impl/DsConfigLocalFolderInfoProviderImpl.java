/*
 * Reads the local folder id from the "service.homeLdu" property of config/ds.properties under the
 * client app data folder. The file is read on the first call and the value is kept for every later
 * call. A failure to read the file reaches the caller as TopologyInfoRetrievalException.
 */
package com.vmware.license.client.cis.ls.topology.impl;

import com.vmware.license.client.cis.ls.topology.LocalFolderInfoProvider;
import com.vmware.license.client.cis.ls.topology.TopologyInfoRetrievalException;
import com.vmware.vise.util.FileUtil;
import com.vmware.vise.util.common.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Implementation of {@link LocalFolderInfoProvider} which provides topology information about local
 * folder reading the ds.properties file.
 */
public class DsConfigLocalFolderInfoProviderImpl implements LocalFolderInfoProvider {

   private static final String PROP_SERVICE_HOME_LDU = "service.homeLdu";

   private static final String DS_CONFIG_RELATIVE_PATH = "config/ds.properties";
   private static final File DS_CONFIG_FILE =
         new File(Environment.clientAppDataFolder(), DS_CONFIG_RELATIVE_PATH);

   private String _localFolderId;
   private Object _localFolderIdLock = new Object();

   @Override
   public String getLocalFolderId() throws TopologyInfoRetrievalException {
      // Double-checked lazy load, so the lock is taken only while no id is cached. If the property
      // is absent the field stays null, so each later call reads the file again.
      if (_localFolderId == null) {
         synchronized (_localFolderIdLock) {
            if (_localFolderId == null) {
               Properties configProperties = loadProperties(DS_CONFIG_FILE);
               _localFolderId = configProperties.getProperty(PROP_SERVICE_HOME_LDU);
            }
         }
      }
      return _localFolderId;
   }

   private static Properties loadProperties(File propertiesFile) throws TopologyInfoRetrievalException {
      String configFilePath = propertiesFile.getAbsolutePath();
      try {
         return FileUtil.loadProperties(configFilePath);
      } catch (IOException e) {
         throw new TopologyInfoRetrievalException(e);
      }
   }
}
