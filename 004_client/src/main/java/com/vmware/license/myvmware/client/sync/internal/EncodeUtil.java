/*
 * Turns LicenseKeyDetails into bytes and back, by wrapping a version-specific serializer or
 * deserializer in the matching GZip wrapper. Each public method first asks its private factory for
 * the version's serializer or deserializer, then hands the work to the wrapper. The only accepted
 * version is "dev". Any other version, including null, makes the factory throw before any data is
 * touched. Bytes from encodeLicenseKeyDetails are what decodeLicenseKeyDetails, and
 * LicenseMetadataUtil through it, expect to read.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.cis.license.common.serialization.DeserializeException;
import com.vmware.cis.license.common.serialization.SerializeException;
import com.vmware.cis.license.common.serialization.impl.BaseDeserializer;
import com.vmware.cis.license.common.serialization.impl.BaseSerializer;
import com.vmware.cis.license.common.serialization.impl.GZipDeserializerWrapperImpl;
import com.vmware.cis.license.common.serialization.impl.GZipSerializerWrapperImpl;
import com.vmware.license.myvmware.client.sync.internal.impl.JsonLicenseKeyDetailsDeserializerImpl;
import com.vmware.license.myvmware.client.sync.internal.impl.JsonLicenseKeyDetailsSerializerImpl;

public class EncodeUtil {

   /**
    * Sole version the factories accept; the check uses equals on this constant, so it is exact and
    * case-sensitive, and a null version simply fails the match instead of throwing
    * NullPointerException.
    */
   public static final String LICENSE_METADATA_VERSION_DEV = "dev";

   /**
    * The serializer is created before the wrapper, so an unsupported version throws
    * SerializeException without serializing anything.
    */
   public static byte[] encodeLicenseKeyDetails(LicenseKeyDetails licenseKeyDetails,
                                                String version) throws SerializeException {
      BaseSerializer<LicenseKeyDetails> jsonLicenseKeyDetailsSerializer =
                              createJsonLicenseKeyDetailsSerializer(version);
      GZipSerializerWrapperImpl<LicenseKeyDetails> zipSerializerWrapper =
                  new GZipSerializerWrapperImpl<LicenseKeyDetails>(jsonLicenseKeyDetailsSerializer);
      byte[] encodedData = zipSerializerWrapper.serializeData(licenseKeyDetails);
      return encodedData;
   }

   /**
    * Mirrors encodeLicenseKeyDetails; a version other than "dev" throws DeserializeException
    * whatever the data holds.
    */
   public static LicenseKeyDetails decodeLicenseKeyDetails(byte[] data, String version) throws DeserializeException {
      BaseDeserializer<LicenseKeyDetails> jsonLicenseKeyDetailsDeserializer =
                                                  createJsonLicenseKeyDetailsDeserializer(version);
      GZipDeserializerWrapperImpl<LicenseKeyDetails> zipDeserializerWrapper =
                  new GZipDeserializerWrapperImpl<LicenseKeyDetails>(jsonLicenseKeyDetailsDeserializer);
      LicenseKeyDetails licenseKeyDetails = zipDeserializerWrapper.deserializeData(data);
      return licenseKeyDetails;
   }

   /**
    * Builds a new serializer on every call; nothing is cached or shared between calls.
    */
   private static BaseSerializer<LicenseKeyDetails> createJsonLicenseKeyDetailsSerializer(String version)
                                                                                            throws SerializeException {
      if(LICENSE_METADATA_VERSION_DEV.equals(version)){
        BaseSerializer<LicenseKeyDetails> jsonLicenseKeyDetailsSerializer;
        jsonLicenseKeyDetailsSerializer =  new JsonLicenseKeyDetailsSerializerImpl();
        return jsonLicenseKeyDetailsSerializer;
      }
      // The cause argument is null; for version "v2" the message reads "Unsupported version: v2".
      throw new SerializeException("Unsupported version: " + version, null);
   }

   /**
    * Same version rule as the serializer factory, with a new deserializer on each call.
    */
   private static BaseDeserializer<LicenseKeyDetails> createJsonLicenseKeyDetailsDeserializer(String version)
                                        throws DeserializeException {
      if(LICENSE_METADATA_VERSION_DEV.equals(version)){
         BaseDeserializer<LicenseKeyDetails> jsonLicenseKeyDetailsDeserializer;
         jsonLicenseKeyDetailsDeserializer =  new JsonLicenseKeyDetailsDeserializerImpl();
         return jsonLicenseKeyDetailsDeserializer;
      }
      throw new DeserializeException("Unsupported version: " + version);
   }
}
