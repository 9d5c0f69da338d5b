package com.solrevik.button.utils;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * ExecutorService that hands every call to the wrapped one; subclasses override what they change.
 * Tasks submitted here go through execute, so an override of execute sees them all.
 */
public class ExecutorServiceWrapper extends AbstractExecutorService {

    private final ExecutorService original;

    public ExecutorServiceWrapper(ExecutorService original) {
        this.original = original;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        original.execute(command);
    }

    @Override
    public void shutdown() {
        original.shutdown();
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        return original.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return original.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return original.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        return original.awaitTermination(timeout, unit);
    }

    @NonNull
    @Override
    public <T> Future<T> submit(@NonNull Callable<T> task) {
        java.util.concurrent.FutureTask<T> future = new java.util.concurrent.FutureTask<>(task);
        execute(future);
        return future;
    }

    @NonNull
    @Override
    public <T> Future<T> submit(@NonNull Runnable task, T result) {
        java.util.concurrent.FutureTask<T> future = new java.util.concurrent.FutureTask<>(task, result);
        execute(future);
        return future;
    }

    @NonNull
    @Override
    public Future<?> submit(@NonNull Runnable task) {
        return submit(task, null);
    }
}
