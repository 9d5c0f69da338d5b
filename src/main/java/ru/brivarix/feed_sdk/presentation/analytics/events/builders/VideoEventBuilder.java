/*
 * Builder step that sets a movie name and returns T, so calls can chain.
 */
package ru.brivarix.feed_sdk.presentation.analytics.events.builders;

public interface VideoEventBuilder<T> {

    T withMovieName(String movieName);
}
