package com.solrevik.button.utils;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * ExecutorService that hands execute and the lifecycle calls to the wrapped one; subclasses
 * override what they change. submit, invokeAll and invokeAny come from AbstractExecutorService
 * and go through execute, so an override of execute sees every task.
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
}
