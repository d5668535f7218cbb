/*
 * Part of the host stand-in: the plug-in's providers of single properties, that the host's data
 * service asks for properties its data providers do not answer. They are the adapters registered
 * through the data service extension registry, the property provider beans' methods annotated with
 * ModelMetadata, and the methods annotated with PropertyProvider("Type/property").
 */
package standin.host;

import com.vmware.cis.data.model.PropertyProvider;
import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.DataProviderAdapter;
import com.vmware.vise.data.query.DataServiceExtensionRegistry;
import com.vmware.vise.data.query.PropertyProviderAdapter;
import com.vmware.vise.data.query.PropertyProviderBean;
import com.vmware.vise.data.query.PropertyRequestSpec;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.TypeInfo;
import com.vmware.vise.data.query.type;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.springframework.context.ApplicationContext;

/**
 * Keeps a map from "type/property" to a Provider and fills it from two sources. A registered
 * PropertyProviderAdapter gets a provider that asks the adapter for that one property of one
 * object. scan wraps each annotated public method of the plug-in's beans; a method whose first
 * parameter is a Collection is called with a one-element list, and the first element of its result
 * is the value. A later entry for the same key replaces the earlier one. complete then fills, item
 * by item, each requested property the item lacks and a provider covers, and keeps only the first
 * error. Data adapters are only stored by type for getDataAdapters.
 */
public class PropertyProviders implements DataServiceExtensionRegistry {

   /**
    * Gets one property of one object, with the property's parameter, if any; an error that comes
    * beside the value goes to the errors.
    */
   private interface Provider {
      Object get(Object object, Object parameter, Consumer<Exception> errors) throws Exception;
   }

   private final Map<String, Provider> _providers = new ConcurrentHashMap<String, Provider>();
   private final Map<String, List<DataProviderAdapter>> _dataAdapters =
         new ConcurrentHashMap<String, List<DataProviderAdapter>>();

   @Override
   public void registerDataAdapter(DataProviderAdapter adapter, String[] providedTypes) {
      for (String type : providedTypes) {
         _dataAdapters.computeIfAbsent(type, t -> new CopyOnWriteArrayList<DataProviderAdapter>()).add(adapter);
      }
   }

   /**
    * @return the data providers registered for the type
    */
   public List<DataProviderAdapter> getDataAdapters(String type) {
      return _dataAdapters.getOrDefault(type, Collections.emptyList());
   }

   @Override
   public void registerDataAdapter(PropertyProviderAdapter adapter, TypeInfo[] providedTypes) {
      for (TypeInfo typeInfo : providedTypes) {
         for (String property : typeInfo.properties) {
            _providers.put(typeInfo.type + "/" + property, (object, parameter, errors) -> {
               PropertySpec spec = new PropertySpec();
               spec.type = typeInfo.type;
               spec.propertyNames = new String[] { property };
               PropertyRequestSpec request = new PropertyRequestSpec();
               request.objects = new Object[] { object };
               request.properties = new PropertySpec[] { spec };
               ResultSet result = adapter.getProperties(request);
               if (result.error != null) {
                  errors.accept(result.error);
               }
               for (ResultItem item : result.items == null ? new ResultItem[0] : result.items) {
                  for (PropertyValue value : item.properties) {
                     if (value.propertyName.equals(property)) {
                        return value.value;
                     }
                  }
               }
               return null;
            });
         }
      }
   }

   /**
    * Finds the annotated property methods of the plug-in's beans.
    */
   public void scan(ApplicationContext pluginContext) {
      for (String name : pluginContext.getBeanDefinitionNames()) {
         Object bean = pluginContext.getBean(name);
         for (Method method : bean.getClass().getMethods()) {
            String[] types = null;
            String property = null;
            com.vmware.vise.data.ModelMetadata metadata = method.getAnnotation(com.vmware.vise.data.ModelMetadata.class);
            com.vmware.vise.data.annotation.ModelMetadata annotationMetadata =
                  method.getAnnotation(com.vmware.vise.data.annotation.ModelMetadata.class);
            PropertyProvider propertyProvider = method.getAnnotation(PropertyProvider.class);
            type typeAnnotation = method.getAnnotation(type.class);
            if (metadata != null) {
               types = metadata.type();
               property = metadata.property();
            } else if (annotationMetadata != null) {
               types = annotationMetadata.type();
               property = annotationMetadata.property();
            } else if (propertyProvider != null) {
               String[] typeAndProperty = propertyProvider.value().split("/", 2);
               types = new String[] { typeAndProperty[0] };
               property = typeAndProperty[1];
            } else if (typeAnnotation != null && bean instanceof PropertyProviderBean) {
               // A bean's getter of a type provides the property its name gives.
               types = typeAnnotation.value().split(",");
               property = Introspector.decapitalize(method.getName().replaceFirst("^(get|is)", ""));
            }
            if (types != null) {
               boolean batch = Collection.class.isAssignableFrom(method.getParameterTypes()[0]);
               for (String type : types) {
                  _providers.put(type + "/" + property, (object, parameter, errors) -> {
                     Object[] args = method.getParameterCount() == 1
                           ? new Object[] { batch ? Collections.singletonList(object) : object }
                           : new Object[] { object, parameter };
                     Object value = invoke(method, bean, args);
                     if (batch && value != null) {
                        Iterator<?> values = ((Collection<?>) value).iterator();
                        return values.hasNext() ? values.next() : null;
                     }
                     return value;
                  });
               }
            }
         }
      }
   }

   /**
    * @return whether some provider provides the property of objects of the type
    */
   public boolean provides(String type, String property) {
      return _providers.containsKey(type + "/" + property);
   }

   /**
    * Adds the properties the items lack and a provider provides; a provider's failure, or the first
    * error it gives beside its value, becomes the result set's error.
    */
   public void complete(String type, ResultSet resultSet, List<String> properties, Map<String, Object> parameters) {
      Consumer<Exception> errors = e -> resultSet.error = resultSet.error != null ? resultSet.error : e;
      for (ResultItem item : resultSet.items) {
         List<PropertyValue> values = new java.util.ArrayList<PropertyValue>(
               item.properties == null ? Collections.<PropertyValue>emptyList() : Arrays.asList(item.properties));
         for (String property : properties) {
            Provider provider = _providers.get(type + "/" + property);
            if (provider == null || values.stream().anyMatch(value -> value.propertyName.equals(property))) {
               continue;
            }
            PropertyValue value = new PropertyValue();
            value.resourceObject = item.resourceObject;
            value.propertyName = property;
            try {
               value.value = provider.get(item.resourceObject, parameters.get(property), errors);
            } catch (Exception e) {
               errors.accept(e);
            }
            values.add(value);
         }
         item.properties = values.toArray(new PropertyValue[values.size()]);
      }
   }

   private static Object invoke(Method method, Object bean, Object[] args) throws Exception {
      try {
         return method.invoke(bean, args);
      } catch (InvocationTargetException e) {
         throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
      }
   }
}
