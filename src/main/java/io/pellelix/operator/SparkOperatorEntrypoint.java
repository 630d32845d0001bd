/*
 * Logs which operator beans the application runs when it starts, and a closing line when it stops;
 * it does no other work.
 */
package io.pellelix.operator;

import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import java.util.stream.Collectors;

import javax.enterprise.event.Observes;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;

/**
 * The Spark operator's own entry: its start comes before the operators start, its stop after they
 * stop.
 */
@Singleton
public class SparkOperatorEntrypoint {

    @Inject
    SDKEntrypoint sdkEntrypoint;

    @Inject
    Logger log;

    void onStart(@Observes StartupEvent event) {
        // Reads the operators Instance of the injected SDKEntrypoint directly, which is possible
        // because both classes share a package. With AppOperator and SparkClusterOperator present,
        // this logs their simple names joined by ", ", in the order the Instance yields them.
        log.info("Starting the Spark operator with {}", sdkEntrypoint.operators.stream()
                .map(operator -> operator.getClass().getSimpleName()).collect(Collectors.joining(", ")));
    }

    void onStop(@Observes ShutdownEvent event) {
        log.info("The Spark operator has stopped");
    }
}
