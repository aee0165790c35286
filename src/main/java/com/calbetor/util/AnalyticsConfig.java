package com.calbetor.util;

/**
 * Compile-time switch. Being static final, code guarded by it can be dropped by the compiler when
 * false.
 */
public class AnalyticsConfig {
    // Set to 'true' to track app data with analytics.
    public static final boolean ANALYTICS = true;
}
