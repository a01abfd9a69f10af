/*
 * Installs one process-wide default uncaught-exception handler that passes each uncaught exception
 * to every registered handler, in registration order. setup must run before registerNextHandler or
 * unregisterNextHandler, because both call through the instance it creates.
 */
package com.lordemex.common.virt;

import java.util.ArrayList;
import java.util.List;

public class ErrorHandler implements Thread.UncaughtExceptionHandler {
    private static ErrorHandler mInstance;

    private List<Thread.UncaughtExceptionHandler> nextHandlers;

    private ErrorHandler() {
        nextHandlers = new ArrayList<>();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        List<Thread.UncaughtExceptionHandler> handlers;
        synchronized (ErrorHandler.class) {
            // Copies the list under the class lock, so handlers can be added or removed while a
            // dispatch loop is running without disturbing it.
            handlers = new ArrayList<>(nextHandlers);
        }
        for (Thread.UncaughtExceptionHandler handler: handlers) {
            try {
                handler.uncaughtException(t, e);
            } catch(Throwable e2) {
                Utils.logE(e2);
            }
        }
    }

    public synchronized static void setup() {
        // Later calls do nothing, so the default handler is replaced only once.
        if (mInstance == null) {
            mInstance = new ErrorHandler();
            Thread.setDefaultUncaughtExceptionHandler(mInstance);
        }
    }

    public synchronized static void registerNextHandler(Thread.UncaughtExceptionHandler h) {
        mInstance.registerNextHandlerInternal(h);
    }

    public synchronized static void unregisterNextHandler(Thread.UncaughtExceptionHandler h) {
        mInstance.unregisterNextHandlerInternal(h);
    }

    private void registerNextHandlerInternal(Thread.UncaughtExceptionHandler h) {
        // Duplicates are allowed, and removal drops only the first matching entry.
        nextHandlers.add(h);
    }

    private void unregisterNextHandlerInternal(Thread.UncaughtExceptionHandler h) {
        nextHandlers.remove(h);
    }
}
