/*
 * Runs a three-step job across threads in place of the platform's async task, with subclasses
 * supplying the steps.
 */
package com.example.mylibrary.Tool;

import android.os.Handler;
import android.os.Looper;

// preTask on the caller, doingTask in the background, postTask on the main thread.
public abstract class MyAsyncTasks<T> {

    public abstract void preTask();

    public abstract T doingTask();

    public abstract void postTask(T result);

    /**
     * preTask runs synchronously before the thread starts. Each call starts a new thread, so
     * calling execute twice runs doingTask twice at the same time and postTask twice.
     */
    public void execute() {
        preTask();
        new Thread() {
            @Override
            public void run() {
                final T result = doingTask();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        postTask(result);
                    }
                });
            }
        }.start();
    }
}
