/*
 * Offers two ways to run work: posting to the main thread through a shared static Handler, and
 * one-off background runs through AsyncTask. initialize must run on the UI thread before any
 * runOnUiThread call.
 */
package com.lordemex.common.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

  static Handler handler;

  public static void initialize() {

    if (!isOnUiThread()) {
      throw new RuntimeException("Initialization must happen in ui thread");
    }

    // new Handler() binds to the calling thread's looper, which the check above ensures is the
    // main one.
    handler = new Handler();
  }

  public static boolean isOnUiThread() {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  public static void runOnUiThread(Runnable runnable) {
    // handler stays null until initialize runs, so an earlier call throws NullPointerException.
    handler.post(runnable);
  }

  public static void runAsync(Runnable runnable) {
    // Each call creates a new task, because an AsyncTask instance can execute only once.
    new AsyncTaskRunner(runnable).execute();
  }

  private static class AsyncTaskRunner extends AsyncTask<Void, Void,Void> {

    private Runnable runnable;

    protected AsyncTaskRunner(Runnable runnable) {
      this.runnable = runnable;
    }

    @Override
    protected Void doInBackground(Void... params) {
      runnable.run();
      return null;
    }
  }
}
