/*
 * Holds the one encrypted user id that trackers read in initialize. Instances are made only
 * through the nested builder, but the id can still be replaced later through setUserId.
 */
package ru.brivarix.feed_sdk.domain.analytics.base;

public class BaseConfiguration implements Configuration {

  private String encryptedUserId;

  private BaseConfiguration(Builder builder) {
    encryptedUserId = builder.encryptedUserId;
  }

  public static Builder newBuilder(String encryptedUserId) {
    return new Builder(encryptedUserId);
  }

  public String getEncryptedUserId() {
    return encryptedUserId;
  }

  /**
   * Trackers copy the id in initialize, so a new value set here does not reach a tracker that was
   * already initialized.
   */
  public void setUserId(String encryptedUserId) {
    this.encryptedUserId = encryptedUserId;
  }

  public static class Builder implements Configuration.Builder<BaseConfiguration> {

    private String encryptedUserId;

    private Builder(String encryptedUserId) {
      this.encryptedUserId = encryptedUserId;
    }

    @Override
    public BaseConfiguration build() {
      return new BaseConfiguration(this);
    }
  }
}
