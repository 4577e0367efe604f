package com.syrivel.atouch.infrastructure.runtime;

/**
 * Plugin point of the crash-reporting service.
 */
public interface CrashReporterFactory {

    /**
     * PluginFactory uses only the first factory registered.
     */
    CrashReporter createCrashReporter();
}
