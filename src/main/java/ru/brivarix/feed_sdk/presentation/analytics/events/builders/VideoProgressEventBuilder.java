/*
 * Builder step that sets video progress as an int and returns T for chaining.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events.builders;

public interface VideoProgressEventBuilder<T> {
    T withVideoProgress(int progress);
}
