/*
 * Holds the options for an event bus. Every new instance starts with all boolean flags true except
 * fallbackEnabled, has skipClasses null, and uses one cached thread pool shared by all instances
 * as its default executor.
 */
package org.zennolix;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusConfig {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    boolean logSubscriberExceptions = true;
    boolean logNoSubscriberMessages = true;
    boolean sendNoSubscriberEvent = true;
    boolean throwSubscriberException = true;
    boolean eventInheritance = true;
    ExecutorService executor = EXECUTOR;
    boolean fallbackEnabled;
    List<Class<?>> skipClasses;

    EventBusConfig() {
    }
}
