package com.jaldatro.veon.sdk.finance;

/**
 * Supported top-up types
 */
public enum TopUpState {
  /**
   * Only two values; any switch on this type must cover both.
   */
  SINGLE, AUTO
}
