/*
 * When the application starts, hands one Kubernetes client, and that client's own namespace, to
 * every operator bean so that each starts watching. When it stops, stops each of them, so all
 * operators share one client and one namespace.
 */
package io.pellelix.operator;

import io.fabric8.kubernetes.client.KubernetesClient;
import io.pellelix.operator.common.AbstractOperator;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;

/**
 * Starts every operator bean against the Kubernetes API when the application starts, and stops
 * them when it stops.
 */
@Singleton
public class SDKEntrypoint {

    @Inject
    Logger log;

    @Inject
    Instance<KubernetesClient> client;

    @Inject
    Instance<AbstractOperator<?>> operators;

    void onStart(@Observes StartupEvent event) {
        // The client is looked up only here, at startup, and this one reference goes to every
        // operator.
        KubernetesClient kubernetesClient = client.get();
        log.info("Starting the operators against {} in namespace {}", kubernetesClient.getMasterUrl(), kubernetesClient.getNamespace());
        // If one operator's start throws, the loop ends and the operators after it are not
        // started.
        for (AbstractOperator<?> operator : operators) {
            operator.start(kubernetesClient, kubernetesClient.getNamespace());
        }
    }

    void onStop(@Observes ShutdownEvent event) {
        // Iterates the same singleton operators as onStart; an operator whose start never ran
        // still gets stop, which AbstractOperator.stop allows by checking its watch for null.
        for (AbstractOperator<?> operator : operators) {
            operator.stop();
        }
        log.info("Stopped the operators");
    }
}
