/*
 * Holds immutable settings for the proximity manager: a cache file name, two intervals and a
 * monitoring flag. Values enter through Builder, which starts from the defaults, validates each
 * setter argument, and passes itself to the private constructor that copies the fields.
 */
package com.kontakt.sdk.android.ble.configuration;

import com.kontakt.sdk.android.common.util.SDKPreconditions;

import java.util.regex.Pattern;

public final class InternalProximityManagerConfiguration {
   /**
    * Accepts only non-empty names made entirely of characters outside the bracketed set, so
    * "resolved.che" matches while "a/b" or "x:y" does not.
    */
   public static final String FILE_NAME_REGEX = "^[^(^?|*<\":>+\\[\\]\\/'{})]+$";
   public static final Pattern FILE_NAME_MATCHER = Pattern.compile(FILE_NAME_REGEX);

   public static final String DEFAULT_CACHE_FILE_NAME = "resolved.che";
   public static final int DEFAULT_RESOLVE_INTERVAL = 3;
   public static final int DEFAULT_MONITORING_SYNC_INTERVAL = 10;
   public static final boolean DEFAULT_MONITORING_ENABLED = true;

   /**
    * Must stay below FILE_NAME_MATCHER: static fields initialize in declaration order, and
    * setCacheFileName here uses the matcher during class initialization.
    */
   public static final InternalProximityManagerConfiguration DEFAULT =
           new Builder().setCacheFileName(DEFAULT_CACHE_FILE_NAME)
                        .setResolveInterval(DEFAULT_RESOLVE_INTERVAL)
                        .setMonitoringSyncInterval(DEFAULT_MONITORING_SYNC_INTERVAL)
                        .setMonitoringEnabled(DEFAULT_MONITORING_ENABLED)
                        .build();

   /**
    * The interval setters compare with a strict greater-than, so 0 is rejected and 1 is the
    * smallest accepted value.
    */
   public static final int MIN_RESOLVE_INTERVAL = 0;
   public static final int MIN_MONITORING_SYNC_INTERVAL = 0;

   public final String cacheFileName;

   public final int resolveInterval;

   public final int monitoringSyncInterval;

   public final boolean monitoringEnabled;

   /**
    * Copies the builder's fields, so later setter calls on the same builder do not change an
    * instance already built.
    */
   private InternalProximityManagerConfiguration(Builder builder) {
      this.cacheFileName = builder.cacheFileName;
      this.resolveInterval = builder.resolveInterval;
      this.monitoringSyncInterval = builder.monitoringSyncInterval;
      this.monitoringEnabled = builder.monitoringEnabled;
   }

   public String getCacheFileName() {
      return cacheFileName;
   }

   public int getResolveInterval() {
      return resolveInterval;
   }

   public int getMonitoringSyncInterval() {
      return monitoringSyncInterval;
   }

   public boolean isMonitoringEnabled() {
      return monitoringEnabled;
   }

   public static class Builder {
      /**
       * These fields are public, so values assigned directly skip the setter checks; build copies
       * whatever they hold.
       */
      public String cacheFileName;

      public int resolveInterval;

      public boolean monitoringEnabled;

      public int monitoringSyncInterval;

      public Builder() {
         cacheFileName = DEFAULT_CACHE_FILE_NAME;
         resolveInterval = DEFAULT_RESOLVE_INTERVAL;
         monitoringEnabled = DEFAULT_MONITORING_ENABLED;
         monitoringSyncInterval = DEFAULT_MONITORING_SYNC_INTERVAL;
      }

      public Builder setCacheFileName(String cacheFileName) {
         SDKPreconditions.checkNotNull(cacheFileName, "Cache file name cannot be null!");
         // The null check runs first because matcher(null) would throw before the pattern test.
         SDKPreconditions.checkArgument(FILE_NAME_MATCHER.matcher(cacheFileName).matches(), "Incorrect cache file name");

         this.cacheFileName = cacheFileName;
         return this;
      }

      public Builder setResolveInterval(int resolveInterval) {
         SDKPreconditions.checkArgument(resolveInterval > MIN_RESOLVE_INTERVAL, "Resolve interval must be greater than 0!");

         this.resolveInterval = resolveInterval;
         return this;
      }

      public Builder setMonitoringSyncInterval(int monitoringSyncInterval) {
         SDKPreconditions.checkArgument(monitoringSyncInterval > MIN_MONITORING_SYNC_INTERVAL, "Monitoring sync interval must be greater than 0!");

         this.monitoringSyncInterval = monitoringSyncInterval;
         return this;
      }

      public Builder setMonitoringEnabled(boolean monitoringEnabled) {
         this.monitoringEnabled = monitoringEnabled;
         return this;
      }

      public InternalProximityManagerConfiguration build() {
         return new InternalProximityManagerConfiguration(this);
      }
   }
}
