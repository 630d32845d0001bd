/*
 * Runs the startup steps in a fixed order, all sharing one StartupContext. Each step reads what
 * earlier steps stored, such as the value from the Kubernetes client step, and the bean container
 * and shutdown context that the lifecycle step needs. Reordering the steps therefore breaks
 * startup.
 */
package io.quarkus.runner;

import io.quarkus.deployment.steps.ArcProcessor$generateResources9;
import io.quarkus.deployment.steps.KubernetesClientProcessor$process8;
import io.quarkus.deployment.steps.LifecycleEventsBuildStep$startupEvent12;
import io.quarkus.deployment.steps.LoggingResourceProcessor$setupLoggingRuntimeInit3;
import io.quarkus.deployment.steps.RuntimeBeanProcessor$build5;
import io.quarkus.deployment.steps.ThreadPoolSetup$createExecutor4;
import io.quarkus.runtime.Application;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.Timing;

/**
 * Runs the startup steps in order on one StartupContext, and closes it on stop.
 */
public class ApplicationImpl extends Application {

    static {
        // Runs when the class is first loaded, before any instance exists or doStart runs, so
        // startup timing counts from that point.
        Timing.staticInitStarted();
    }

    private final StartupContext startupContext = new StartupContext();

    @Override
    protected void doStart(String[] args) {
        Timing.mainStarted();
        new LoggingResourceProcessor$setupLoggingRuntimeInit3().deploy(startupContext);
        new ThreadPoolSetup$createExecutor4().deploy(startupContext);
        new RuntimeBeanProcessor$build5().deploy(startupContext);
        // Must run before the ArcProcessor step so the value it stores is already there when the
        // container is built.
        new KubernetesClientProcessor$process8().deploy(startupContext);
        new ArcProcessor$generateResources9().deploy(startupContext);
        // Runs after the container exists, because it reads the container from the context.
        new LifecycleEventsBuildStep$startupEvent12().deploy(startupContext);
        Timing.printStartupTime(null, null, "1.2.1.Final", "cdi, kubernetes-client", "prod", false);
    }

    /**
     * Runs the shutdown tasks in reverse: ShutdownEvent, then the container, then the executor.
     */
    @Override
    protected void doStop() {
        startupContext.close();
    }
}
