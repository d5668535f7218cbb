/*
 * Runs several host-program commands in one call of HostProgram.main and checks the JSON each one
 * prints, in order. The threshold helper builds a "mutate" command that carries a ThresholdSpec
 * for the fixed id EAST. The main helper joins the commands with "--then", captures what they
 * print and parses it into one JSON value a command. The test adds a limit for an edition and
 * raises it. It then queries the report to see the new limit. Last, it expects an unknown edition,
 * a negative limit and a second removal to end in UPDATE_ERROR.
 */
package com.vmware.license.client.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.host.HostProgram;

/**
 * The usage thresholds from the host program's command line: added, edited and removed by commands
 * that run in turn in one session.
 */
class UsageThresholdJobsTest {

   private static final String EAST = "11111111-aaaa-4bbb-8ccc-000000000001";
   private static final String ESX = "esx.enterprisePlus.cpuPackage";
   private static final String REPORT_URI = "urn:vise:LicenseReport:LicenseReport";

   /**
    * The limit is appended as a bare JSON number, so threshold("apply", REPORT_URI, ESX, -1) sends
    * "limit":-1, and threshold("add", "-", ESX, 8) sends "limit":8 under editionName ESX and
    * costUnit cpuPackage.
    */
   private static String[] threshold(String operation, String target, String edition, long limit) {
      return new String[] { "mutate", operation, target, "ThresholdSpec", "{\"id\":\"" + EAST
            + "\",\"threshold\":{\"editionName\":\"" + edition + "\",\"costUnit\":\"cpuPackage\",\"limit\":" + limit
            + "}}" };
   }

   /**
    * @return what HostProgram.main prints for the commands, one JSON value a command
    */
   private static List<JsonNode> main(String[]... commands) throws Exception {
      List<String> args = new ArrayList<String>();
      for (String[] command : commands) {
         // The separator goes only between commands, so three commands give two "--then" arguments
         // and none comes first.
         if (!args.isEmpty()) {
            args.add("--then");
         }
         args.addAll(List.of(command));
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream console = System.out;
      // The stream flushes on every println and writes UTF-8, so all output is in the buffer when
      // main returns and the parser reads the same bytes.
      System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
      try {
         HostProgram.main(args.toArray(new String[args.size()]));
      } finally {
         // This is restored in finally so that a throwing main does not leave later tests printing
         // into this buffer.
         System.setOut(console);
      }
      // readValues reads a run of root-level JSON values, so the list has one node per printed
      // value; the expected statuses depend on each command printing exactly one.
      return new ObjectMapper().readerFor(JsonNode.class).<JsonNode>readValues(out.toByteArray()).readAll();
   }

   @Test
   void addEditAndRemoveAUsageThresholdInOneRun() throws Exception {
      List<JsonNode> results = main(threshold("add", "-", ESX, 8), threshold("apply", REPORT_URI, ESX, 12),
            new String[] { "query", "LicenseReport", "editionSummaries=com.vmware.license.client.report.ds.ReportInput"
                  + "{\"vcId\":\"" + EAST + "\",\"periodStart\":\"2026-12-01\",\"periodEnd\":\"2026-12-03\"}",
                  "--uri", REPORT_URI },
            threshold("add", "-", "esx.unknown", 8), threshold("apply", REPORT_URI, ESX, -1),
            threshold("remove", REPORT_URI, ESX, 12), threshold("remove", REPORT_URI, ESX, 12));
      List<String> statuses = new ArrayList<String>();
      // path gives a missing node, not null, when there is no "result" field, and its asText is
      // "". That is why the query's entry is "" in the expected list.
      results.forEach(result -> statuses.add(result.path("result").asText()));
      assertEquals(List.of("OK", "OK", "", "UPDATE_ERROR", "UPDATE_ERROR", "OK", "UPDATE_ERROR"), statuses);
      JsonNode esx = null;
      // The loop keeps the last edition summary named ESX. If none matches, esx stays null and the
      // next assertion fails.
      for (JsonNode edition : results.get(2).at("/items/0/properties/0/value/editionSummaries")) {
         esx = edition.get("editionName").asText().equals(ESX) ? edition : esx;
      }
      // 12 comes from the apply that follows the add of 8; the failing apply of -1 and the
      // removals run after the query, so they cannot change this value.
      assertEquals(12, esx.at("/threshold/limit").asInt());
   }
}
