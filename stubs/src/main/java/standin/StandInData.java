/*
 * The stand-ins' data: the one data file (standin-data.json) that feeds every stand-in server.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

public final class StandInData {

   private static final String DATA_FILE = "/standin-data.json";

   private static JsonNode _root;

   private StandInData() {
   }

   /**
    * @return the licence service's assets of the node
    */
   public static List<JsonNode> getAssetsOfNode(String nodeId) {
      List<JsonNode> assets = new ArrayList<JsonNode>();
      for (JsonNode asset : get().get("licenseService").get("assets")) {
         if (asset.get("scopeId").asText().equals(nodeId)) {
            assets.add(asset);
         }
      }
      return assets;
   }

   /**
    * @return the parsed data file, read once from the class path
    */
   public static synchronized JsonNode get() {
      if (_root == null) {
         try (InputStream in = StandInData.class.getResourceAsStream(DATA_FILE)) {
            _root = new ObjectMapper().readTree(in);
         } catch (IOException e) {
            throw new UncheckedIOException(e);
         }
      }
      return _root;
   }
}
