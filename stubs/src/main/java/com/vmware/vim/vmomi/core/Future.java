/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core;

/**
 * Where an asynchronous call puts its result or its failure.
 */
public interface Future<T> extends java.util.concurrent.Future<T> {

   void set(T value);

   void setException(Exception exception);
}
