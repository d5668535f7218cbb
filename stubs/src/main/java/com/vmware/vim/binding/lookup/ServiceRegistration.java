/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.lookup;

/**
 * The lookup service's registrations of services.
 */
public interface ServiceRegistration {

   class ServiceType {
      private final String _product;
      private final String _type;

      public ServiceType(String product, String type) {
         _product = product;
         _type = type;
      }

      public String getProduct() {
         return _product;
      }

      public String getType() {
         return _type;
      }
   }

   class Attribute {
      private final String _key;
      private final String _value;

      public Attribute(String key, String value) {
         _key = key;
         _value = value;
      }

      public String getKey() {
         return _key;
      }

      public String getValue() {
         return _value;
      }
   }

   class Info {
      public String serviceId;
      public String nodeId;
      public String serviceVersion;
      public ServiceType serviceType;
      public Attribute[] serviceAttributes;

      public String getServiceId() {
         return serviceId;
      }

      public String getNodeId() {
         return nodeId;
      }
   }

   class Filter {
      private ServiceType _serviceType;
      private boolean _searchAllSsoDomains;
      private String _nodeId;
      private String _siteId;

      public ServiceType getServiceType() {
         return _serviceType;
      }

      public void setServiceType(ServiceType serviceType) {
         _serviceType = serviceType;
      }

      public boolean isSearchAllSsoDomains() {
         return _searchAllSsoDomains;
      }

      public void setSearchAllSsoDomains(boolean searchAllSsoDomains) {
         _searchAllSsoDomains = searchAllSsoDomains;
      }

      public String getNodeId() {
         return _nodeId;
      }

      public void setNodeId(String nodeId) {
         _nodeId = nodeId;
      }

      public String getSiteId() {
         return _siteId;
      }

      public void setSiteId(String siteId) {
         _siteId = siteId;
      }
   }
}
