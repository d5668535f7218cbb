/*
 * The host stand-in: a short host program in place of the management web client. It creates the
 * host services, starts the portal stand-in, loads the plug-in's own context, finds the plug-in's
 * entry points by type, opens a user session and runs typed commands, printing results as JSON:
 *   [--user NAME] query TYPE [PROPERTY...] [--uri URI]... [--where PROP=VALUE]... [--relation NAME:URI
 *      [--related PROP=VALUE]...]
 * (a VALUE CLASS{JSON} is an object of the plug-in's class mapped from the JSON; a --related value
 * urn:... is a URI)
 *   [--user NAME] mutate OPERATION TARGET SPEC-CLASS JSON
 *   [--user NAME] notifications
 *   [--user NAME] filter FILTER-CLASS
 * (a PROPERTY=VALUE gives the property its parameter)
 * Commands separated by --then run in turn in the one session.
 * A URI urn:vmomi:TYPE:VALUE:SERVER_GUID stands for a VC managed object.
 */
package standin.host;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.vmware.cis.data.api.Filter;
import com.vmware.cis.data.api.LogicalOperator;
import com.vmware.cis.data.api.PropertyPredicate;
import com.vmware.cis.data.api.QueryService;
import com.vmware.cis.data.api.ResourceItem;
import com.vmware.cis.data.query.util.QueryServiceFactory;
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
import com.vmware.vise.data.mutation.MutationProvider;
import com.vmware.vise.data.query.ResourceSpec;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.impl.Utils;
import com.vmware.vise.data.query.util.ResultUtil;
import com.vmware.vise.data.query.type;
import com.vmware.vise.extensionfw.ExtensionInfo;
import com.vmware.vise.extensionfw.ExtensionObjectFilter;
import com.vmware.vise.security.UserSessionListener;
import com.vmware.vise.util.session.SessionUtil;
import com.vmware.vise.vim.commons.notifications.NotificationData;
import com.vmware.vise.vim.commons.notifications.NotificationsDataProvider;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import javax.servlet.http.HttpSessionEvent;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import standin.StandInData;
import standin.ls.LicenseServiceStandIn;
import standin.ls.UsageServiceStandIn;
import standin.portal.PortalServer;

public class HostProgram implements AutoCloseable {

   /** Where the plug-in keeps its context. */
   public static final String PLUGIN_CONTEXT = "classpath*:META-INF/spring/*-context.xml";

   private final PortalServer _portal = new PortalServer();
   private final ThreadPoolExecutor _threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(4, runnable -> {
      Thread thread = new Thread(runnable, "host-pool");
      thread.setDaemon(true);
      return thread;
   });
   private final GenericApplicationContext _hostContext = new GenericApplicationContext();
   private final ClassPathXmlApplicationContext _pluginContext;
   private final PropertyProviders _properties = new PropertyProviders();
   private final ObjectMapper _json = createJsonMapper();
   private final ObjectMapper _reader = JsonMapper.builder()
         .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).build();

   /**
    * Starts the host with a session of the user of the local SSO domain.
    */
   public HostProgram(String user) throws IOException {
      LicenseServiceStandIn.startAll();
      UsageServiceStandIn.startAll();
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
      _hostContext.registerBean("dataServiceExtensionRegistry", PropertyProviders.class, () -> _properties);
      QueryService queryService = new QueryService(this::fetch);
      _hostContext.registerBean("queryServiceFactory", QueryServiceFactory.class, () -> () -> queryService);
      _hostContext.registerBean("extensionService", HostServices.Extensions.class);
      _hostContext.refresh();

      _pluginContext = new ClassPathXmlApplicationContext(new String[] { PLUGIN_CONTEXT }, _hostContext);
      _properties.scan(_pluginContext);
      try {
         HostSession session = HostSession.open(user);
         SessionUtil.setHttpRequest(session.getHttpRequest());
         for (UserSessionListener listener : _pluginContext.getBeansOfType(UserSessionListener.class).values()) {
            listener.sessionStarted(new HttpSessionEvent(session.getHttpSession()), Locale.US);
         }
         awaitThreadPool();
      } catch (Exception e) {
         close();
         throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
      }
   }

   /**
    * Lets the work handed to the host's thread pool end, as it has before a user's next request.
    */
   private void awaitThreadPool() throws InterruptedException {
      for (int i = 0; i < 3000 && _threadPool.getCompletedTaskCount() < _threadPool.getTaskCount(); i++) {
         Thread.sleep(10);
      }
   }

   /**
    * Runs one command, once the work of the ones before has ended, and returns its result as JSON.
    */
   public String run(String... command) throws Exception {
      if (command.length == 0) {
         throw new IllegalArgumentException("No command");
      }
      awaitThreadPool();
      List<String> args = Arrays.asList(command).subList(1, command.length);
      switch (command[0]) {
         case "query":
            return _json.writeValueAsString(query(args));
         case "mutate":
            return _json.writeValueAsString(mutate(args.get(0), args.get(1), args.get(2), args.get(3)));
         case "notifications":
            return _json.writeValueAsString(notifications());
         case "filter":
            return _json.writeValueAsString(filter(args.get(0)));
         default:
            throw new IllegalArgumentException("Unknown command: " + command[0]);
      }
   }

   /**
    * query TYPE [PROPERTY...] [--uri URI]... [--where PROP=VALUE] [--relation NAME:URI [--related PROP=VALUE]...]
    */
   public ResultSet query(List<String> args) throws Exception {
      String targetType = args.get(0);
      List<String> properties = new ArrayList<String>();
      List<Constraint> identities = new ArrayList<Constraint>();
      List<Constraint> conditions = new ArrayList<Constraint>();
      List<Constraint> related = new ArrayList<Constraint>();
      RelationalConstraint lastRelation = null;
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
            propertyConstraint.comparableValue = toValue(condition[1]);
            conditions.add(propertyConstraint);
         } else if (arg.equals("--relation")) {
            String[] relation = args.get(++i).split(":", 2);
            ObjectIdentityConstraint identity = new ObjectIdentityConstraint();
            identity.target = toObject(relation[1]);
            related = new ArrayList<Constraint>(List.of(identity));
            lastRelation = new RelationalConstraint();
            lastRelation.relation = relation[0];
            lastRelation.constraintOnRelatedObject = identity;
            conditions.add(lastRelation);
         } else if (arg.equals("--related")) {
            // A further condition on the object of the relation before it.
            if (lastRelation == null) {
               throw new IllegalArgumentException("--related follows a --relation");
            }
            String[] condition = args.get(++i).split("=", 2);
            PropertyConstraint propertyConstraint = new PropertyConstraint();
            propertyConstraint.propertyName = condition[0];
            propertyConstraint.comparableValue = condition[1].startsWith("urn:")
                  ? URI.create(condition[1]) : toValue(condition[1]);
            related.add(propertyConstraint);
            lastRelation.constraintOnRelatedObject = combine(Conjoiner.AND, related);
         } else {
            properties.add(arg);
         }
      }
      Constraint constraint = identities.isEmpty() ? combine(Conjoiner.AND, conditions)
            : combine(Conjoiner.OR, identities);
      return query(targetType, constraint, properties.toArray(new String[properties.size()]));
   }

   /**
    * @return no constraint for none, the one constraint, or the composite of several
    */
   private static Constraint combine(Conjoiner conjoiner, List<Constraint> constraints) {
      if (constraints.size() == 1) {
         return constraints.get(0);
      }
      if (constraints.isEmpty()) {
         return new Constraint();
      }
      CompositeConstraint composite = new CompositeConstraint();
      composite.conjoiner = conjoiner;
      composite.nestedConstraints = constraints.toArray(new Constraint[constraints.size()]);
      return composite;
   }

   /**
    * Asks the plug-in's data providers of the type for the properties of the objects that meet the
    * constraint.
    */
   public ResultSet query(String targetType, Constraint constraint, String... properties) throws Exception {
      constraint.targetType = targetType;
      List<String> names = new ArrayList<String>();
      Map<String, Object> parameters = new HashMap<String, Object>();
      for (String property : properties) {
         String[] nameAndParameter = property.split("=", 2);
         names.add(nameAndParameter[0]);
         if (nameAndParameter.length == 2) {
            parameters.put(nameAndParameter[0], toValue(nameAndParameter[1]));
         }
      }
      PropertySpec propertySpec = new PropertySpec();
      propertySpec.type = targetType;
      propertySpec.propertyNames = names.toArray(new String[names.size()]);
      QuerySpec querySpec = new QuerySpec();
      querySpec.name = targetType;
      querySpec.resourceSpec = new ResourceSpec();
      querySpec.resourceSpec.constraint = constraint;
      querySpec.resourceSpec.propertySpecs = new PropertySpec[] { propertySpec };
      RequestSpec request = new RequestSpec();
      request.querySpec = new QuerySpec[] { querySpec };
      ResultSet resultSet = queryProviders(targetType, request);
      // The objects a query names have the properties that property providers provide, whether or
      // not a data provider of the type answered for them.
      Object[] named = Utils.getEnumeratedObjects(querySpec);
      if (named != null && names.stream().anyMatch(name -> _properties.provides(targetType, name))) {
         List<ResultItem> items = new ArrayList<ResultItem>(Arrays.asList(resultSet.items));
         for (Object object : named) {
            if (items.stream().noneMatch(item -> object.equals(item.resourceObject))) {
               ResultItem item = new ResultItem();
               item.resourceObject = object;
               items.add(item);
            }
         }
         resultSet.items = items.toArray(new ResultItem[items.size()]);
      }
      _properties.complete(targetType, resultSet, names, parameters);
      return resultSet;
   }

   /**
    * Asks every data provider of the plug-in whose type annotation names the type, or registered for
    * the type, and merges their answers: their items in turn, the first error.
    */
   private ResultSet queryProviders(String targetType, RequestSpec request) throws Exception {
      ResultSet merged = null;
      for (DataProviderAdapter adapter : _pluginContext.getBeansOfType(DataProviderAdapter.class).values()) {
         type annotation = adapter.getClass().getAnnotation(type.class);
         if (annotation != null && Arrays.asList(annotation.value().split(",")).contains(targetType)
               || _properties.getDataAdapters(targetType).contains(adapter)) {
            ResultSet resultSet = adapter.getData(request).resultSet[0];
            if (merged == null) {
               merged = resultSet;
            } else {
               List<ResultItem> items = new ArrayList<ResultItem>(Arrays.asList(merged.items));
               items.addAll(Arrays.asList(resultSet.items));
               merged.items = items.toArray(new ResultItem[items.size()]);
               merged.totalMatchedObjectCount += resultSet.totalMatchedObjectCount;
               merged.error = merged.error != null ? merged.error : resultSet.error;
            }
         }
      }
      if (merged == null) {
         if (Utils.getEnumeratedObjects(request.querySpec[0]) == null) {
            throw new IllegalArgumentException("The plug-in provides no data of type " + targetType);
         }
         merged = ResultUtil.newEmptyResultSet();
      }
      return merged;
   }

   /**
    * The host's data service as the plug-in's code queries it: "@modelKey" names an object, any
    * other property is a condition for the type's providers.
    */
   private com.vmware.cis.data.api.ResultSet fetch(List<String> properties, List<String> types, Filter filter) {
      List<Constraint> constraints = new ArrayList<Constraint>();
      for (PropertyPredicate predicate : filter == null ? new ArrayList<PropertyPredicate>() : filter.getCriteria()) {
         if (predicate.getProperty().equals("@modelKey")) {
            ObjectIdentityConstraint identity = new ObjectIdentityConstraint();
            identity.target = predicate.getComparableValue();
            constraints.add(identity);
         } else {
            PropertyConstraint condition = new PropertyConstraint();
            condition.propertyName = predicate.getProperty();
            condition.comparableValue = predicate.getComparableValue();
            constraints.add(condition);
         }
      }
      Constraint constraint = combine(filter != null && filter.getOperator() == LogicalOperator.OR
            ? Conjoiner.OR : Conjoiner.AND, constraints);
      ResultSet resultSet;
      try {
         resultSet = query(types.get(0), constraint, properties.toArray(new String[properties.size()]));
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
      if (resultSet.error != null) {
         throw new IllegalStateException(resultSet.error.getMessage(), resultSet.error);
      }
      List<ResourceItem> items = new ArrayList<ResourceItem>();
      for (ResultItem item : resultSet.items) {
         List<Object> values = new ArrayList<Object>();
         for (String property : properties) {
            values.add(Arrays.stream(item.properties).filter(value -> value.propertyName.equals(property))
                  .map(value -> value.value).findFirst().orElse(null));
         }
         items.add(new ResourceItem(item.resourceObject, properties, values));
      }
      return new com.vmware.cis.data.api.ResultSet(items);
   }

   /**
    * notifications: what the plug-in's notification providers have to tell.
    */
   public List<NotificationData> notifications() {
      List<NotificationData> notifications = new ArrayList<NotificationData>();
      for (NotificationsDataProvider provider : _pluginContext.getBeansOfType(NotificationsDataProvider.class).values()) {
         notifications.addAll(provider.getNotificationData());
      }
      return notifications;
   }

   /**
    * filter FILTER-CLASS: the ids of the data file's extensions that name the filter (their metadata
    * holds its filter properties) and that the plug-in's filter of that class keeps.
    */
   public List<String> filter(String filterClass) {
      for (ExtensionObjectFilter filter : _pluginContext.getBeansOfType(ExtensionObjectFilter.class).values()) {
         if (filter.getClass().getSimpleName().equals(filterClass)) {
            List<ExtensionInfo> extensions = new ArrayList<ExtensionInfo>();
            for (JsonNode extension : StandInData.get().get("extensions")) {
               Map<String, Object> metadata = _reader.convertValue(extension.get("metadata"),
                     new TypeReference<Map<String, Object>>() { });
               if (Arrays.stream(filter.getFilterProperties()).allMatch(info -> metadata.containsKey(info.name))) {
                  extensions.add(new ExtensionInfo(extension.get("id").asText(), metadata));
               }
            }
            List<String> kept = new ArrayList<String>();
            for (ExtensionInfo extension : filter.apply(extensions, new HashMap<String, Object>())) {
               kept.add(extension.getId());
            }
            return kept;
         }
      }
      throw new IllegalArgumentException("The plug-in has no extension filter " + filterClass);
   }

   /**
    * mutate OPERATION TARGET SPEC-CLASS JSON: calls the plug-in's mutation provider method whose name
    * starts with the operation (add, apply, remove, validate) and whose spec is of the class (its
    * simple name); TARGET is "-" for none, or one or more object URIs separated by commas. The JSON
    * is mapped onto the spec; an object is taken as a one-element array where the method takes one.
    */
   public Object mutate(String operation, String target, String specClass, String json) throws Exception {
      List<Object> targets = new ArrayList<Object>();
      if (!target.equals("-")) {
         for (String uri : target.split(",")) {
            targets.add(toObject(uri));
         }
      }
      for (MutationProvider provider : _pluginContext.getBeansOfType(MutationProvider.class).values()) {
         for (Method method : provider.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            Class<?> spec = params.length == 0 ? null : params[params.length - 1];
            Class<?> specType = spec != null && spec.isArray() ? spec.getComponentType() : spec;
            if (!method.getName().startsWith(operation) || specType == null
                  || !specType.getSimpleName().equals(specClass)
                  || params.length != (targets.isEmpty() ? 1 : 2)
                  || (params.length == 2 && !params[0].isArray() && targets.size() != 1)) {
               continue;
            }
            JsonNode specJson = _reader.readTree(json);
            if (spec.isArray() && !specJson.isArray()) {
               specJson = _reader.createArrayNode().add(specJson);
            }
            Object specValue = _reader.treeToValue(specJson, spec);
            try {
               if (params.length == 1) {
                  return method.invoke(provider, specValue);
               }
               // The objects go as an array of their own class (URI[] for URIs), as the host passes them.
               Class<?> targetClass = targets.get(0).getClass();
               for (Object object : targets) {
                  targetClass = object.getClass() == targetClass ? targetClass : Object.class;
               }
               Object targetValue = params[0].isArray()
                     ? targets.toArray((Object[]) Array.newInstance(targetClass, targets.size()))
                     : targets.get(0);
               return method.invoke(provider, targetValue, specValue);
            } catch (InvocationTargetException e) {
               throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
         }
      }
      throw new IllegalArgumentException("The plug-in has no " + operation + " mutation for " + specClass
            + (targets.isEmpty() ? "" : " on " + targets.size() + " object(s)"));
   }

   /**
    * @return a whole number or true/false as such, yyyy-MM-dd as that UTC day's Date, CLASS{JSON} as
    *    an object of the plug-in's class mapped from the JSON, any other text as text
    */
   private Object toValue(String text) throws IOException, ClassNotFoundException {
      int brace = text.indexOf('{');
      if (brace > 0 && text.endsWith("}") && text.substring(0, brace).matches("[\\w.$]+")) {
         return _reader.readValue(text.substring(brace),
               _pluginContext.getClassLoader().loadClass(text.substring(0, brace)));
      }
      if (text.matches("\\d{4}-\\d{2}-\\d{2}")) {
         return Date.from(LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant());
      }
      if (text.equals("true") || text.equals("false")) {
         return Boolean.valueOf(text);
      }
      return text.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(text) : text;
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
      try {
         awaitThreadPool();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      if (_pluginContext != null) {
         for (UserSessionListener listener : _pluginContext.getBeansOfType(UserSessionListener.class).values()) {
            try {
               listener.sessionEnded(new HttpSessionEvent(HostSession.current().getHttpSession()));
            } catch (Exception e) {
               // The session ends all the same.
            }
         }
      }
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
    * [--user NAME] COMMAND ARGS... [--then COMMAND ARGS...]...; the user defaults to the data file's
    * first user. The commands run in turn in one session, and each result is printed.
    */
   public static void main(String[] args) throws Exception {
      List<String> command = new ArrayList<String>(Arrays.asList(args));
      String user = "administrator";
      if (command.size() > 1 && command.get(0).equals("--user")) {
         user = command.get(1);
         command = command.subList(2, command.size());
      }
      try (HostProgram host = new HostProgram(user)) {
         int start = 0;
         for (int end = 0; end <= command.size(); end++) {
            if (end == command.size() || command.get(end).equals("--then")) {
               List<String> one = command.subList(start, end);
               System.out.println(host.run(one.toArray(new String[one.size()])));
               start = end + 1;
            }
         }
      }
   }
}
