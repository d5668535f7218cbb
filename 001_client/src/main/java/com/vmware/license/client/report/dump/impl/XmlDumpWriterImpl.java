/*
 * Writes a license usage report as an XML document. start prints the declaration, opens the root
 * element and writes the heading. Each update call appends one assignmentSnapshot element per dump
 * entry. finish closes the root element before handing over to the base writer. Every element is
 * written with a leading newline, so the calls must come in that order for the nesting to be
 * correct. Text values are escaped through escapeXml, while dates come from the base class's
 * getDateString and server position labels from getVcIdPositionString.
 */
package com.vmware.license.client.report.dump.impl;

import com.vmware.license.client.report.dump.DumpEntry;
import com.vmware.license.client.report.dump.DumpSigner;
import com.vmware.vim.binding.license.LicenseAssetPropertyManager;
import com.vmware.vim.binding.license.usage.LicenseAssignmentSnapshot;
import com.vmware.vise.util.StringUtil;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class XmlDumpWriterImpl extends BaseDumpWriterImpl {

   /**
    * Printed first, before anything else, since an XML declaration is only valid at the very start
    * of the document.
    */
   private final static String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

   private final static String LICENSE_USAGE_XML_ROOT_OPEN = "<licenseUsageReport>";
   private final static String LICENSE_USAGE_XML_ROOT_CLOSE = "</licenseUsageReport>";

   /**
    * The heading is indented one level inside the root element. The server lists are substituted
    * already indented and ending with a newline, so the closing tags line up.
    */
   private final static String HEADING_XML_FORMAT = "   <heading title=\"VMware vCenter Server License Usage Report\">\n" +
      "      <generatedAt>%1$s</generatedAt>\n" +
      "      <periodStart>%2$s</periodStart>\n" +
      "      <periodEnd>%3$s</periodEnd>\n" +
      "      <generatedForVcServers>\n" +
      "%4$s" +
      "      </generatedForVcServers>\n" +
      "%5$s" +
      "   </heading>";

   private final static String OTHER_VC_SERVERS_XML_FORMAT = "      <otherVcServers>\n" +
      "%s" +
      "      </otherVcServers>\n";

   /**
    * Uses explicit argument indexes up to %10$s; the argument order in getXml must follow this
    * numbering.
    */
   private final static String LICENSE_ASSIGNMENT_XML_FORMAT = "   <assignmentSnapshot>\n" +
      "      <licenseKey>%1$s</licenseKey>\n" +
      "      <productEdition>%2$s</productEdition>\n" +
      "      <costUnit>%3$s</costUnit>\n" +
      "      <licenseKeyExpiration>%4$s</licenseKeyExpiration>\n" +
      "      <assetId>%5$s</assetId>\n" +
      "      <assetBuildVersion>%6$s</assetBuildVersion>\n" +
      "      <usage>%7$s</usage>\n" +
      "      <capacity>%8$s</capacity>\n" +
      "      <vCenterServers>%9$s</vCenterServers>\n" +
      "      <timestamp>%10$s</timestamp>\n" +
      "   </assignmentSnapshot>";

   /**
    * One empty vc element per server, indented to sit inside generatedForVcServers or
    * otherVcServers.
    */
   private final static String VC_XML_FORMAT = "         <vc index=\"%1$s\" id=\"%2$s\"/>\n";

   /**
    * The signature is emitted as an XML comment, so it does not add an element to the document.
    */
   private final static String SIGNATURE_XML_FORMAT = "<!--Signature: %s-->";

   public XmlDumpWriterImpl(Date periodStart, Date periodEnd, String[] vcIds, String[] allVcsInDump,
         DumpSigner dumpSigner, OutputStream dumpOutput) {
      super(periodStart, periodEnd, vcIds, allVcsInDump, dumpSigner, dumpOutput);
   }

   /**
    * Unlike the CSV writer, this prints the declaration and the root open tag before building the
    * heading. The generation time is still captured when start runs.
    */
   public void start() {
      PrintWriter pw = getPrintWriter();
      Date generatedAt = new Date();
      pw.print(XML_DECLARATION);
      pw.print("\n");
      pw.print("\n");
      pw.print(LICENSE_USAGE_XML_ROOT_OPEN);
      String generatedForVcServersString = "";
      StringBuffer generatedForVcServersStringBuffer = new StringBuffer();
      Iterator<String> it = Arrays.asList(_selectedVcs).iterator();
      while(it.hasNext()) {
         String vcId = it.next();
         generatedForVcServersStringBuffer.append(String.format(VC_XML_FORMAT, getVcIdPositionString(vcId), vcId));
      }
      generatedForVcServersString = generatedForVcServersStringBuffer.toString();
      String otherVcServersString = "";
      StringBuffer otherVcServersStringBuffer = new StringBuffer();
      it = Arrays.asList(_otherVcs).iterator();
      while(it.hasNext()) {
         String vcId = it.next();
         otherVcServersStringBuffer.append(String.format(VC_XML_FORMAT, getVcIdPositionString(vcId), vcId));
      }
      // With no other servers, %5$s becomes empty and the otherVcServers element is left out,
      // rather than written as an empty element.
      if(otherVcServersStringBuffer.length() > 0) {
         otherVcServersString = String.format(OTHER_VC_SERVERS_XML_FORMAT, otherVcServersStringBuffer.toString());
      }
      String heading = String.format(HEADING_XML_FORMAT,
            getDateString(generatedAt),
            getDateString(_periodStart),
            getDateString(_periodEnd),
            generatedForVcServersString,
            otherVcServersString);
      // The heading has no trailing newline; the next update or finish supplies the line break.
      pw.print("\n");
      pw.print(heading);
      pw.flush();
   }

   /**
    * Each snapshot element is preceded by a newline, which ends the previous element. An empty
    * list writes nothing but still flushes.
    */
   public void update(List<DumpEntry> dumpEntries) {
      PrintWriter pw = getPrintWriter();
      Iterator<DumpEntry> it = dumpEntries.iterator();
      while(it.hasNext()) {
         DumpEntry dumpEntry = it.next();
         String line = getXml(dumpEntry);
         pw.print("\n");
         pw.print(line);
      }
      pw.flush();
   }

   /**
    * The root element is closed and flushed first, then the base class's finish runs.
    */
   public void finish() {
      PrintWriter pw = getPrintWriter();
      pw.print("\n");
      pw.print(LICENSE_USAGE_XML_ROOT_CLOSE);
      pw.flush();
      super.finish();
   }

   /**
    * Writes with print here, whereas the CSV writer uses write; for a String argument on a
    * PrintWriter both produce the same output.
    */
   protected void writeSignature(String signature) {
      PrintWriter pw = getPrintWriter();
      pw.print("\n");
      pw.print(String.format(SIGNATURE_XML_FORMAT, signature));
      pw.flush();
   }

   /**
    * Builds one indented assignmentSnapshot element. Usage and capacity are passed straight to the
    * format, and the other text fields go through escapeXml.
    */
   private String getXml(DumpEntry dumpEntry) {
      LicenseAssignmentSnapshot assignment = dumpEntry.getLicenseAssignmentSnapshot();
      LicenseAssetPropertyManager.AssetPropertyEntry assetPropertyEntry = dumpEntry.getAssetPropertyEntry();
      long expirationTimestamp = assignment.getExpirationTimestamp();
      // A zero expiration timestamp becomes a null date instead of the epoch, matching the CSV
      // writer.
      Date expirationDate = expirationTimestamp != 0 ? new Date(expirationTimestamp) : null;
      // A missing asset property entry gives an empty assetBuildVersion element rather than
      // omitting the element.
      String result = String.format(
            LICENSE_ASSIGNMENT_XML_FORMAT,
            escapeXml(assignment.getLicenseKey()),
            escapeXml(assignment.getEditionName()),
            escapeXml(assignment.getCostUnit()),
            escapeXml(getDateString(expirationDate)),
            escapeXml(assignment.getAssetId()),
            assetPropertyEntry != null ? escapeXml(assetPropertyEntry.getValue()) : "",
            assignment.getUsage(),
            assignment.getCapacity(),
            escapeXml(getVcGroupString(assignment)),
            escapeXml(getDateString(new Date(assignment.getTimestamp()))));
      return result;
   }

   /**
    * "&" must be replaced first. Otherwise the ampersands added by the later replacements would be
    * escaped again, turning "<" into "&amp;lt;". None of these characters is special to
    * replaceAll. Null and empty strings are returned unchanged.
    */
   private static String escapeXml(String str) {
      if(!StringUtil.isNullOrEmpty(str)) {
         str = str.replaceAll("&", "&amp;");
         str = str.replaceAll("<", "&lt;");
         str = str.replaceAll(">", "&gt;");
         str = str.replaceAll("\"", "&quot;");
         str = str.replaceAll("'", "&apos;");
      }
      return str;
   }
}
