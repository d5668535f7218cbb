/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadPoolFactory {

   public static ExecutorService newFixedThreadPool(int threads, ThreadFactory threadFactory) {
      return Executors.newFixedThreadPool(threads, threadFactory);
   }
}
