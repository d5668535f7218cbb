/*
 * The host stand-in: a short host program in place of the management web client. It creates the
 * host services, starts the portal stand-in, loads the plug-in's own context, finds the plug-in's
 * entry points by type, opens a user session and runs typed commands, printing results as JSON:
 *   [--user NAME] query TYPE [PROPERTY...] [--uri URI]... [--where PROP=VALUE] [--relation NAME:URI]
 * A URI urn:vmomi:TYPE:VALUE:SERVER_GUID stands for a VC managed object.
 */
package standin.host;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.data.Constraint;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.CompositeConstraint;
import com.vmware.vise.data.query.Conjoiner;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.ObjectIdentityConstraint;
import com.vmware.vise.data.query.PropertyConstraint;
import com.vmware.vise.data.query.QuerySpec;
import com.vmware.vise.data.query.RelationalConstraint;
import com.vmware.vise.data.query.RequestSpec;
import com.vmware.vise.data.query.ResourceSpec;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.type;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import standin.portal.PortalServer;

public class HostProgram implements AutoCloseable {

   /** Where the plug-in keeps its context. */
   public static final String PLUGIN_CONTEXT = "classpath*:META-INF/spring/*-context.xml";

   private final PortalServer _portal = new PortalServer();
   private final ExecutorService _threadPool = Executors.newFixedThreadPool(4, runnable -> {
      Thread thread = new Thread(runnable, "host-pool");
      thread.setDaemon(true);
      return thread;
   });
   private final GenericApplicationContext _hostContext = new GenericApplicationContext();
   private final ClassPathXmlApplicationContext _pluginContext;
   private final ObjectMapper _json = createJsonMapper();

   /**
    * Starts the host with a session of the user of the local SSO domain.
    */
   public HostProgram(String user) throws IOException {
      _portal.start(Integer.getInteger("standin.portal.port", 0));
      System.setProperty("standin.portal.baseUri", _portal.getBaseUri().toString());

      _hostContext.registerBean("lookupService", HostServices.Lookup.class);
      _hostContext.registerBean("legacyAuthorizationService", HostServices.Authorization.class);
      _hostContext.registerBean("configurationService", HostServices.Configuration.class,
            () -> new HostServices.Configuration(System.getProperties()));
      _hostContext.registerBean("sharedHttpConfigPool", HostServices.HttpConfigPool.class);
      _hostContext.registerBean("sidecarUrlService", HostServices.Sidecar.class);
      _hostContext.registerBean("servicePrincipal", HostServices.Principal.class);
      _hostContext.registerBean("hostThreadPool", ExecutorService.class, () -> _threadPool);
      _hostContext.refresh();

      _pluginContext = new ClassPathXmlApplicationContext(new String[] { PLUGIN_CONTEXT }, _hostContext);
      try {
         HostSession.open(user);
      } catch (RuntimeException e) {
         close();
         throw e;
      }
   }

   /**
    * Runs one command and returns its result as JSON.
    */
   public String run(String... command) throws Exception {
      if (command.length == 0) {
         throw new IllegalArgumentException("No command");
      }
      List<String> args = Arrays.asList(command).subList(1, command.length);
      switch (command[0]) {
         case "query":
            return _json.writeValueAsString(query(args));
         default:
            throw new IllegalArgumentException("Unknown command: " + command[0]);
      }
   }

   /**
    * query TYPE [PROPERTY...] [--uri URI]... [--where PROP=VALUE] [--relation NAME:URI]
    */
   public ResultSet query(List<String> args) throws Exception {
      String targetType = args.get(0);
      List<String> properties = new ArrayList<String>();
      List<Constraint> identities = new ArrayList<Constraint>();
      Constraint constraint = null;
      for (int i = 1; i < args.size(); i++) {
         String arg = args.get(i);
         if (arg.equals("--uri")) {
            ObjectIdentityConstraint identity = new ObjectIdentityConstraint();
            identity.target = toObject(args.get(++i));
            identities.add(identity);
         } else if (arg.equals("--where")) {
            String[] condition = args.get(++i).split("=", 2);
            PropertyConstraint propertyConstraint = new PropertyConstraint();
            propertyConstraint.propertyName = condition[0];
            propertyConstraint.comparableValue = condition[1];
            constraint = propertyConstraint;
         } else if (arg.equals("--relation")) {
            String[] relation = args.get(++i).split(":", 2);
            ObjectIdentityConstraint related = new ObjectIdentityConstraint();
            related.target = toObject(relation[1]);
            RelationalConstraint relationalConstraint = new RelationalConstraint();
            relationalConstraint.relation = relation[0];
            relationalConstraint.constraintOnRelatedObject = related;
            constraint = relationalConstraint;
         } else {
            properties.add(arg);
         }
      }
      if (identities.size() == 1) {
         constraint = identities.get(0);
      } else if (identities.size() > 1) {
         CompositeConstraint composite = new CompositeConstraint();
         composite.conjoiner = Conjoiner.OR;
         composite.nestedConstraints = identities.toArray(new Constraint[identities.size()]);
         constraint = composite;
      } else if (constraint == null) {
         constraint = new Constraint();
      }
      constraint.targetType = targetType;

      PropertySpec propertySpec = new PropertySpec();
      propertySpec.type = targetType;
      propertySpec.propertyNames = properties.toArray(new String[properties.size()]);
      QuerySpec querySpec = new QuerySpec();
      querySpec.name = targetType;
      querySpec.resourceSpec = new ResourceSpec();
      querySpec.resourceSpec.constraint = constraint;
      querySpec.resourceSpec.propertySpecs = new PropertySpec[] { propertySpec };
      RequestSpec request = new RequestSpec();
      request.querySpec = new QuerySpec[] { querySpec };
      return findDataProvider(targetType).getData(request).resultSet[0];
   }

   /**
    * @return the plug-in's data provider whose type annotation names the type
    */
   private DataProviderAdapter findDataProvider(String targetType) {
      for (DataProviderAdapter adapter : _pluginContext.getBeansOfType(DataProviderAdapter.class).values()) {
         type annotation = adapter.getClass().getAnnotation(type.class);
         if (annotation != null && Arrays.asList(annotation.value().split(",")).contains(targetType)) {
            return adapter;
         }
      }
      throw new IllegalArgumentException("The plug-in provides no data of type " + targetType);
   }

   /**
    * @return the managed object reference a urn:vmomi URI names, or the URI itself
    */
   private static Object toObject(String text) {
      URI uri = URI.create(text);
      String[] parts = text.split(":");
      if (text.startsWith("urn:vmomi:") && parts.length == 5) {
         return new ManagedObjectReference(parts[2], parts[3], parts[4]);
      }
      return uri;
   }

   @Override
   public void close() {
      HostSession.close();
      _pluginContext.close();
      _hostContext.close();
      _threadPool.shutdownNow();
      _portal.stop();
   }

   /**
    * Objects are written by their fields, without the leading underscore of the code's field names;
    * a failure by its type and message.
    */
   private static ObjectMapper createJsonMapper() {
      SimpleModule errors = new SimpleModule();
      errors.addSerializer(new StdSerializer<Throwable>(Throwable.class) {
         private static final long serialVersionUID = 1L;

         @Override
         public void serialize(Throwable error, JsonGenerator out, SerializerProvider provider) throws IOException {
            out.writeStartObject();
            out.writeStringField("type", error.getClass().getSimpleName());
            out.writeStringField("message", error.getLocalizedMessage());
            out.writeEndObject();
         }
      });
      return JsonMapper.builder()
            .visibility(PropertyAccessor.ALL, Visibility.NONE)
            .visibility(PropertyAccessor.FIELD, Visibility.ANY)
            .propertyNamingStrategy(new PropertyNamingStrategies.NamingBase() {
               private static final long serialVersionUID = 1L;

               @Override
               public String translate(String name) {
                  return name.startsWith("_") ? name.substring(1) : name;
               }
            })
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .enable(SerializationFeature.INDENT_OUTPUT)
            .configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, false)
            .addModule(errors)
            .build();
   }

   /**
    * [--user NAME] COMMAND ARGS...; the user defaults to the data file's first user.
    */
   public static void main(String[] args) throws Exception {
      List<String> command = new ArrayList<String>(Arrays.asList(args));
      String user = "administrator";
      if (command.size() > 1 && command.get(0).equals("--user")) {
         user = command.get(1);
         command = command.subList(2, command.size());
      }
      try (HostProgram host = new HostProgram(user)) {
         System.out.println(host.run(command.toArray(new String[command.size()])));
      }
   }
}
