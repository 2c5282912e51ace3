/*
 * Immutable retry settings: a count, a timeout, a retry number and a time unit. Values are
 * collected on the mutable Builder and copied in by build; the constructor is private, so a config
 * comes only from a Builder or defaultConfig.
 */
package app.access;

import java.util.concurrent.TimeUnit;

public final class RetryConfig {
   public final int count;
   public final int timeout;
   public final int retries;
   public final TimeUnit timeUnit;

   /**
    * Yields count 2, timeout 3000, retries 3, with MILLISECONDS as the time unit.
    */
   public static RetryConfig defaultConfig() {
      return new Builder().build();
   }

   public final TimeUnit getTimeUnit() {
      return this.timeUnit;
   }

   private RetryConfig(int count, int timeout, int retries, TimeUnit timeUnit) {
      this.count = count;
      this.timeout = timeout;
      this.retries = retries;
      this.timeUnit = timeUnit;
   }

   public final int getRetries() {
      return this.retries;
   }

   public final int getCount() {
      return this.count;
   }

   public final int getTimeout() {
      return this.timeout;
   }

   public static final class Builder {
      public static final int DEFAULT_TIMEOUT = 3000;
      public static final int DEFAULT_RETRIES = 3;
      public static final int DEFAULT_COUNT = 2;
      public static final TimeUnit DEFAULT_TIME_UNIT;
      public int count = DEFAULT_COUNT;
      public int timeout = DEFAULT_TIMEOUT;
      public int retries = DEFAULT_RETRIES;
      /**
       * The static block below runs during class initialization, before any Builder exists, so
       * each new builder starts with MILLISECONDS.
       */
      public TimeUnit timeUnit = Builder.DEFAULT_TIME_UNIT;

      /**
       * Setters return this for chaining and do no checks, so zero or negative values reach the
       * built config unchanged.
       */
      public final Builder setRetries(int retries) {
         this.retries = retries;
         return this;
      }

      public final RetryConfig.Builder setTimeout(int timeout) {
         this.timeout = timeout;
         return this;
      }

      public final RetryConfig.Builder setTimeUnit(TimeUnit timeUnit) {
         this.timeUnit = timeUnit;
         return this;
      }

      /**
       * Copies the current values, so later setter calls leave configs that were already built
       * unchanged.
       */
      public final RetryConfig build() {
         return new RetryConfig(this.count, this.timeout, this.retries, this.timeUnit);
      }

      public final RetryConfig.Builder setCount(int count) {
         this.count = count;
         return this;
      }

      static {
         DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;
      }
   }
}
