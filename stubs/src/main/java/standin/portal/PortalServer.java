/*
 * Stand-in for the online licence portal (its token service, entitlement report service and licence
 * upgrade service): a small HTTP server on 127.0.0.1 serving the paths the plug-in's REST clients
 * call, with the users, accounts, folders and report rows of the stand-ins' data file. As a licence
 * server's stand-in it finds no key eligible for upgrade and refuses every upgrade.
 */
package standin.portal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInData;

public class PortalServer {

   /** Base path of the entitlement report service. */
   public static final String ENTITLEMENT_PATH = "/entitlement";
   /** Base path of the licence upgrade service. */
   public static final String UPGRADE_PATH = "/licenses";
   /** Path of the token service. */
   public static final String TOKEN_PATH = "/token";

   /** The columns of the licence inventory report, in order. */
   private static final String[] REPORT_COLUMNS = { "Account Number", "Account Name", "Product Name",
      "License Key", "License Quantity", "Unit of Measure", "Folder Location", "License Key Notes",
      "Custom Label 1", "Custom Label 2", "Custom Label 3", "Custom Label 4", "Custom Label 5",
      "Custom Label 6", "Custom Label 7", "Custom Label 8", "Custom Label 9", "Custom Label 10",
      "Type", "Number", "Order Quantity", "Order Date", "License Coverage Start Date",
      "License Coverage End Date", "Support Level", "ELA Flag", "PO Number", "Performed By", "Level",
      "Activity Date", "Activity", "Source Keys" };

   private static final String[] ROW_DATE_COLUMNS = { "Order Date", "Activity Date" };

   private final ObjectMapper _mapper = new ObjectMapper();
   private final JsonNode _portal = StandInData.get().get("portal");
   private final Map<String, Token> _tokens = new ConcurrentHashMap<>();
   /** The report jobs and the eligibility checks, each numbered from 1. */
   private final Map<String, Job> _reportJobs = new ConcurrentHashMap<>();
   private final Map<String, Job> _eligibilityChecks = new ConcurrentHashMap<>();
   private final AtomicInteger _lastReportJob = new AtomicInteger();
   private final AtomicInteger _lastEligibilityCheck = new AtomicInteger();
   private HttpServer _server;
   private ExecutorService _executor;

   /**
    * Starts serving on 127.0.0.1 at the given port; 0 takes a free one.
    */
   public synchronized void start(int port) throws IOException {
      _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      _server.createContext("/", this::handle);
      _executor = Executors.newFixedThreadPool(4, runnable -> {
         Thread thread = new Thread(runnable, "portal-stand-in");
         thread.setDaemon(true);
         return thread;
      });
      _server.setExecutor(_executor);
      _server.start();
   }

   public synchronized void stop() {
      if (_server != null) {
         _server.stop(0);
         _server = null;
         _executor.shutdownNow();
      }
   }

   /**
    * @return http://127.0.0.1:PORT, the root of the three services' paths
    */
   public URI getBaseUri() {
      return URI.create("http://127.0.0.1:" + _server.getAddress().getPort());
   }

   private void handle(HttpExchange exchange) throws IOException {
      try {
         route(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath());
      } catch (RuntimeException e) {
         sendError(exchange, 400, "Bad request: " + e.getMessage());
      } finally {
         exchange.close();
      }
   }

   private void route(HttpExchange exchange, String method, String path) throws IOException {
      if (path.equals(TOKEN_PATH) && method.equals("POST")) {
         issueToken(exchange);
         return;
      }
      String user = authenticatedUser(exchange);
      if (user == null) {
         return;
      }
      String[] parts = path.split("/");
      if (path.startsWith(ENTITLEMENT_PATH + "/")) {
         String rest = path.substring(ENTITLEMENT_PATH.length());
         if (rest.equals("/accounts") && method.equals("GET")) {
            sendAccounts(exchange, user);
         } else if (parts.length == 5 && parts[2].equals("accounts") && parts[4].equals("folders")) {
            sendFolders(exchange, user, parts[3]);
         } else if (rest.equals("/product-license-details-history") && method.equals("POST")) {
            startReport(exchange, user);
         } else if (parts.length == 5 && rest.startsWith("/file/download/")) {
            sendReport(exchange, user, parts[4], true);
         } else if (parts.length == 3 && method.equals("GET")) {
            sendReport(exchange, user, parts[2], false);
         } else {
            sendError(exchange, 404, "No such resource");
         }
      } else if (path.equals(UPGRADE_PATH + "/eligibility-check") && method.equals("POST")) {
         startEligibilityCheck(exchange, user);
      } else if (parts.length == 4 && path.startsWith(UPGRADE_PATH + "/eligibility-check/")) {
         sendEligibilityCheck(exchange, user, parts[3]);
      } else if (path.equals(UPGRADE_PATH + "/upgrade") && method.equals("POST")) {
         ObjectNode response = _mapper.createObjectNode();
         response.put("status", "Failed");
         response.put("message", "License key " + readJson(exchange).path("licenseKey").asText()
               + " is not eligible for upgrade.");
         sendJson(exchange, response);
      } else {
         sendError(exchange, 404, "No such resource");
      }
   }

   /**
    * The password grant: the plug-in's client credentials in a basic authorization header and one of
    * the data file's users in the form body.
    */
   private void issueToken(HttpExchange exchange) throws IOException {
      String expectedClient = _portal.get("clientId").asText() + ":" + _portal.get("clientSecret").asText();
      String authorization = exchange.getRequestHeaders().getFirst("Authorization");
      String client = authorization != null && authorization.startsWith("Basic ")
            ? new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
            : null;
      Map<String, String> form = readForm(exchange);
      String username = form.get("username");
      boolean validUser = false;
      for (JsonNode user : _portal.get("users")) {
         validUser |= user.get("username").asText().equals(username)
               && user.get("password").asText().equals(form.get("password"));
      }
      if (!expectedClient.equals(client) || !"password".equals(form.get("grant_type")) || !validUser) {
         sendError(exchange, 401, "Invalid credentials");
         return;
      }
      long lifetime = _portal.get("tokenLifetimeSeconds").asLong();
      String token = UUID.randomUUID().toString();
      _tokens.put(token, new Token(username, System.currentTimeMillis() + lifetime * 1000));
      ObjectNode response = _mapper.createObjectNode();
      response.put("access_token", token);
      response.put("token_type", "bearer");
      response.put("expires_in", lifetime);
      sendJson(exchange, response);
   }

   /**
    * @return the user of the request's bearer token, or null once an unknown (401) or expired (403)
    *    token has been answered
    */
   private String authenticatedUser(HttpExchange exchange) throws IOException {
      String authorization = exchange.getRequestHeaders().getFirst("Authorization");
      Token token = authorization != null && authorization.startsWith("Bearer ")
            ? _tokens.get(authorization.substring(7)) : null;
      if (token == null) {
         sendError(exchange, 401, "Not authenticated");
         return null;
      }
      if (token.expiresAt < System.currentTimeMillis()) {
         sendError(exchange, 403, "The token has expired");
         return null;
      }
      return token.username;
   }

   private void sendAccounts(HttpExchange exchange, String user) throws IOException {
      ObjectNode response = _mapper.createObjectNode();
      ArrayNode accounts = response.putArray("entitlementAccounts");
      for (JsonNode account : _portal.get("accounts")) {
         if (hasAccess(account, user)) {
            ObjectNode item = accounts.addObject();
            item.put("eaNumber", account.get("eaNumber").asText());
            item.put("eaName", account.get("eaName").asText());
            item.put("superUserName", account.get("superUserName").asText());
         }
      }
      sendJson(exchange, response);
   }

   private void sendFolders(HttpExchange exchange, String user, String eaNumber) throws IOException {
      JsonNode account = findAccount(eaNumber, user);
      if (account == null) {
         sendError(exchange, 404, "No such entitlement account: " + eaNumber);
         return;
      }
      ObjectNode root = _mapper.createObjectNode();
      root.put("id", account.get("root").get("id").asText());
      root.put("name", account.get("root").get("name").asText());
      root.put("subfolderCount", account.get("folders").size());
      root.set("subfolders", account.get("folders").deepCopy());
      ObjectNode response = _mapper.createObjectNode();
      response.set("root", root);
      sendJson(exchange, response);
   }

   /**
    * Generates the report at once: the data file's rows of the asked accounts and folders (all the
    * folders of an account that names none), less the rows dated outside the asked period.
    */
   private void startReport(HttpExchange exchange, String user) throws IOException {
      JsonNode request = readJson(exchange);
      String fromDate = request.path("fromDate").asText(null);
      String toDate = request.path("toDate").asText(null);
      StringBuilder csv = new StringBuilder(csvLine(REPORT_COLUMNS));
      for (JsonNode accountSpec : request.path("accounts")) {
         JsonNode account = findAccount(accountSpec.path("eaNumber").asText(), user);
         if (account == null) {
            sendError(exchange, 404, "No such entitlement account: " + accountSpec.path("eaNumber").asText());
            return;
         }
         Map<String, String> folderNames = new HashMap<>();
         folderNames.put(account.get("root").get("id").asText(), account.get("root").get("name").asText());
         for (JsonNode folder : account.get("folders")) {
            folderNames.put(folder.get("id").asText(), folder.get("name").asText());
         }
         List<String> askedFolders = new ArrayList<>();
         for (JsonNode folderId : accountSpec.path("folderIds")) {
            askedFolders.add(folderId.asText());
         }
         for (JsonNode row : _portal.get("reportRows")) {
            String folderId = row.get("folderId").asText();
            if (folderNames.containsKey(folderId) && (askedFolders.isEmpty() || askedFolders.contains(folderId))
                  && isInPeriod(row, fromDate, toDate)) {
               String[] values = new String[REPORT_COLUMNS.length];
               for (int i = 0; i < values.length; i++) {
                  values[i] = row.path(REPORT_COLUMNS[i]).asText("");
               }
               values[0] = account.get("eaNumber").asText();
               values[1] = account.get("eaName").asText();
               values[6] = folderNames.get(folderId);
               csv.append(csvLine(values));
            }
         }
      }
      String jobId = String.valueOf(_lastReportJob.incrementAndGet());
      _reportJobs.put(jobId, new Job(user, csv.toString().getBytes(StandardCharsets.UTF_8)));
      ObjectNode response = _mapper.createObjectNode();
      response.put("reportJobId", jobId);
      sendJson(exchange, response);
   }

   private void sendReport(HttpExchange exchange, String user, String jobId, boolean download)
         throws IOException {
      Job job = _reportJobs.get(jobId);
      if (job == null || !job.owner.equals(user)) {
         sendError(exchange, 404, "No such report job: " + jobId);
      } else if (download) {
         send(exchange, 200, "text/csv", job.content);
      } else {
         ObjectNode response = _mapper.createObjectNode();
         response.put("jobStatus", "COMPLETED");
         sendJson(exchange, response);
      }
   }

   private void startEligibilityCheck(HttpExchange exchange, String user) throws IOException {
      if (readJson(exchange).path("licenseKeys").size() == 0) {
         sendError(exchange, 400, "No license keys");
         return;
      }
      String jobId = String.valueOf(_lastEligibilityCheck.incrementAndGet());
      _eligibilityChecks.put(jobId, new Job(user, new byte[0]));
      ObjectNode response = _mapper.createObjectNode();
      response.put("jobId", jobId);
      sendJson(exchange, response);
   }

   private void sendEligibilityCheck(HttpExchange exchange, String user, String jobId) throws IOException {
      Job job = _eligibilityChecks.get(jobId);
      if (job == null || !job.owner.equals(user)) {
         sendError(exchange, 404, "No such eligibility check: " + jobId);
         return;
      }
      ObjectNode response = _mapper.createObjectNode();
      response.put("status", "COMPLETED");
      response.putArray("eligibleKeys");
      sendJson(exchange, response);
   }

   private JsonNode findAccount(String eaNumber, String user) {
      for (JsonNode account : _portal.get("accounts")) {
         if (account.get("eaNumber").asText().equals(eaNumber) && hasAccess(account, user)) {
            return account;
         }
      }
      return null;
   }

   private static boolean hasAccess(JsonNode account, String user) {
      for (JsonNode accountUser : account.get("users")) {
         if (accountUser.asText().equals(user)) {
            return true;
         }
      }
      return false;
   }

   /**
    * ISO dates compare as text; a row without a date, or a period end not given, does not exclude.
    */
   private static boolean isInPeriod(JsonNode row, String fromDate, String toDate) {
      for (String column : ROW_DATE_COLUMNS) {
         String date = row.path(column).asText(null);
         if (date != null && ((fromDate != null && date.compareTo(fromDate) < 0)
               || (toDate != null && date.compareTo(toDate) > 0))) {
            return false;
         }
      }
      return true;
   }

   private static String csvLine(String[] values) {
      StringBuilder line = new StringBuilder();
      for (int i = 0; i < values.length; i++) {
         line.append(i == 0 ? "" : ",").append('"').append(values[i].replace("\"", "\"\"")).append('"');
      }
      return line.append("\r\n").toString();
   }

   private JsonNode readJson(HttpExchange exchange) throws IOException {
      return _mapper.readTree(exchange.getRequestBody());
   }

   private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
      Map<String, String> form = new HashMap<>();
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      for (String pair : body.split("&")) {
         int equals = pair.indexOf('=');
         if (equals > 0) {
            form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                  URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
         }
      }
      return form;
   }

   private void sendJson(HttpExchange exchange, JsonNode body) throws IOException {
      send(exchange, 200, "application/json", _mapper.writeValueAsBytes(body));
   }

   private void sendError(HttpExchange exchange, int status, String message) throws IOException {
      ObjectNode body = _mapper.createObjectNode();
      body.put("message", message);
      send(exchange, status, "application/json", _mapper.writeValueAsBytes(body));
   }

   private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
         throws IOException {
      exchange.getResponseHeaders().set("Content-Type", contentType);
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }

   private static final class Token {
      final String username;
      final long expiresAt;

      Token(String username, long expiresAt) {
         this.username = username;
         this.expiresAt = expiresAt;
      }
   }

   private static final class Job {
      final String owner;
      final byte[] content;

      Job(String owner, byte[] content) {
         this.owner = owner;
         this.content = content;
      }
   }
}
