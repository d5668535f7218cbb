/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core.impl;

import com.vmware.vim.vmomi.core.Future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future whose get blocks until the call has put its result or failure.
 */
public class BlockingFuture<T> implements Future<T> {

   private final CompletableFuture<T> _result = new CompletableFuture<T>();

   @Override
   public void set(T value) {
      _result.complete(value);
   }

   @Override
   public void setException(Exception exception) {
      _result.completeExceptionally(exception);
   }

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      return _result.cancel(mayInterruptIfRunning);
   }

   @Override
   public boolean isCancelled() {
      return _result.isCancelled();
   }

   @Override
   public boolean isDone() {
      return _result.isDone();
   }

   @Override
   public T get() throws InterruptedException, ExecutionException {
      return _result.get();
   }

   @Override
   public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return _result.get(timeout, unit);
   }
}
