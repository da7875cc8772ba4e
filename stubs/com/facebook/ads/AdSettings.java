package com.facebook.ads;

/** Stand-in for Audience Network's AdSettings: the served SDK loads a .dex at run time, which the JVM cannot run; the mode is only recorded. */
public final class AdSettings {
    private static volatile IntegrationErrorMode integrationErrorMode;

    private AdSettings() {}

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }
}
