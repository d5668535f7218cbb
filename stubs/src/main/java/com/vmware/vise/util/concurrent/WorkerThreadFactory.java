/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after the pool.
 */
public class WorkerThreadFactory implements ThreadFactory {

   private final String _name;
   private final AtomicInteger _count = new AtomicInteger();

   public WorkerThreadFactory(String name) {
      _name = name;
   }

   @Override
   public Thread newThread(Runnable runnable) {
      Thread thread = new Thread(runnable, _name + "-" + _count.incrementAndGet());
      thread.setDaemon(true);
      return thread;
   }
}
