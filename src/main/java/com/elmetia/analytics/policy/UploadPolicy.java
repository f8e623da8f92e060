/*
 * Package-private upload tuning values: intervals in milliseconds, queue and batch sizes.
 */
package com.elmetia.analytics.policy;

public class UploadPolicy {
    long minIntervalMs = 30 * 1000L;
    long maxIntervalMs = 2 * 60 * 1000L;
    int maxQueueSize =  80;
    int maxRecordCount = 200;
    int minBatchSize = 50;
}
