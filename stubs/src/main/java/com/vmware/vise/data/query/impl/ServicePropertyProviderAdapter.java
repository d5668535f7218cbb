/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.data.query.impl;

import com.vmware.vise.data.PropertySpec;
import com.vmware.vise.data.query.PropertyRequestSpec;
import com.vmware.vise.data.query.PropertyValue;
import com.vmware.vise.data.query.ResultItem;
import com.vmware.vise.data.query.ResultSet;
import com.vmware.vise.data.query.type;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the properties of a property provider bean: property "name" of an object is what the
 * bean's method getName(object), annotated with the object's type, returns.
 */
public class ServicePropertyProviderAdapter {

   private final Object _bean;

   public ServicePropertyProviderAdapter(Object bean) {
      _bean = bean;
   }

   public ResultSet getProperties(PropertyRequestSpec propertyRequest) {
      List<ResultItem> items = new ArrayList<ResultItem>();
      for (Object object : propertyRequest.objects) {
         List<PropertyValue> values = new ArrayList<PropertyValue>();
         for (PropertySpec propertySpec : propertyRequest.properties) {
            for (String propertyName : propertySpec.propertyNames) {
               Method method = findMethod(propertyName, object);
               if (method != null) {
                  PropertyValue value = new PropertyValue();
                  value.resourceObject = object;
                  value.propertyName = propertyName;
                  value.value = invoke(method, object);
                  values.add(value);
               }
            }
         }
         ResultItem item = new ResultItem();
         item.resourceObject = object;
         item.properties = values.toArray(new PropertyValue[values.size()]);
         items.add(item);
      }
      ResultSet resultSet = new ResultSet();
      resultSet.items = items.toArray(new ResultItem[items.size()]);
      resultSet.totalMatchedObjectCount = items.size();
      return resultSet;
   }

   private Method findMethod(String propertyName, Object object) {
      String name = "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
      for (Method method : _bean.getClass().getMethods()) {
         if (method.getName().equals(name) && method.isAnnotationPresent(type.class)
               && method.getParameterCount() == 1
               && method.getParameterTypes()[0].isInstance(object)) {
            return method;
         }
      }
      return null;
   }

   private Object invoke(Method method, Object object) {
      try {
         return method.invoke(_bean, object);
      } catch (InvocationTargetException e) {
         Throwable cause = e.getCause();
         throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }
   }
}
