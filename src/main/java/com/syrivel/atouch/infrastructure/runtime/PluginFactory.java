/*
 * Each implementationsOf call gives a new collection; nothing is cached here.
 */
package com.syrivel.atouch.infrastructure.runtime;

/**
 * Finds the implementations that plugins register in META-INF/services.
 */
public class PluginFactory {

    private PluginFactory() {
    }

    public static <T> ImplementationCollection<T> implementationsOf(Class<T> type) {
        return new ImplementationCollection<>(type);
    }

    public static CrashReporterFactory createCrashReporterFactory() {
        // The first listed implementation; with none registered, next() throws
        // NoSuchElementException.
        return implementationsOf(CrashReporterFactory.class).iterator().next();
    }
}
