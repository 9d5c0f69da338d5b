/*
 * Marker type for tracker settings, with a generic builder that produces them.
 */
package ru.brivarix.feed_sdk.domain.analytics.base;

public interface Configuration {

  interface Builder<T extends Configuration> {
    T build();
  }

}
