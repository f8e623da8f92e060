/*
 * Package-private retry tuning values: delays in milliseconds, counts and batch sizes.
 */
package com.elmetia.analytics.retry;

public class RetryPolicy {
    long retryDelayMs = 30 * 1000L;
    long retryMaxDelayMs = 40 * 1000;
    int retryCount = 30;
    int maxRecordCount = 200;
    int minBatchSize = 50;
}
