/*
 * Argument checks that throw NullPointerException or IllegalArgumentException when a reference is
 * null, a condition is false or a character sequence is blank. Before throwing, each check drops
 * the top stack frame, so the reported trace starts at the caller rather than inside this class.
 * Passing checks return the reference unchanged, which allows inline use in assignments.
 */
package com.jaldatro.common.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Preconditions {

    private Preconditions() {
        // Throwing here blocks instantiation even through reflection.
        throw new AssertionError("Instantiating utility class.");
    }

    public static <T> T checkNotNull(@Nullable T reference) {
        if (reference == null) {
            final NullPointerException exception = new NullPointerException();
            // The first frame is the check method itself, where the exception was created, and
            // copying from index 1 removes it; for a stack of 5 frames, the new trace holds the 4
            // caller frames.
            final StackTraceElement[] sourceStack = exception.getStackTrace();
            final StackTraceElement[] updatedStack = new StackTraceElement[sourceStack.length - 1];
            System.arraycopy(sourceStack, 1, updatedStack, 0, updatedStack.length);
            exception.setStackTrace(updatedStack);
            throw exception;
        }
        return reference;
    }

    public static <T> T checkNotNull(@Nullable T reference, @NotNull String referenceName) {
        if (reference == null) {
            // The message is built from the given name, for example "mapper must be not null." for
            // EnrichedList's argument checks.
            final NullPointerException exception = new NullPointerException(referenceName + " must be not null.");
            final StackTraceElement[] sourceStack = exception.getStackTrace();
            final StackTraceElement[] updatedStack = new StackTraceElement[sourceStack.length - 1];
            System.arraycopy(sourceStack, 1, updatedStack, 0, updatedStack.length);
            exception.setStackTrace(updatedStack);
            throw exception;
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            final IllegalArgumentException exception = new IllegalArgumentException();
            final StackTraceElement[] sourceStack = exception.getStackTrace();
            final StackTraceElement[] updatedStack = new StackTraceElement[sourceStack.length - 1];
            System.arraycopy(sourceStack, 1, updatedStack, 0, updatedStack.length);
            exception.setStackTrace(updatedStack);
            throw exception;
        }
    }

    public static void checkArgument(boolean expression, @Nullable Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            final IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(errorMessage));
            final StackTraceElement[] sourceStack = exception.getStackTrace();
            final StackTraceElement[] updatedStack = new StackTraceElement[sourceStack.length - 1];
            System.arraycopy(sourceStack, 1, updatedStack, 0, updatedStack.length);
            exception.setStackTrace(updatedStack);
            throw exception;
        }
    }

    public static <T extends CharSequence> T nonBlank(@Nullable T reference, @NotNull String referenceName) {
        // The blank test is delegated to Strings.isBlank, and on failure the exception message
        // names the argument.
        if (Strings.isBlank(reference)) {
            final IllegalArgumentException exception = new IllegalArgumentException(referenceName + " must not be blank.");
            final StackTraceElement[] sourceStack = exception.getStackTrace();
            final StackTraceElement[] updatedStack = new StackTraceElement[sourceStack.length - 1];
            System.arraycopy(sourceStack, 1, updatedStack, 0, updatedStack.length);
            exception.setStackTrace(updatedStack);
            throw exception;
        }
        return reference;
    }

}
