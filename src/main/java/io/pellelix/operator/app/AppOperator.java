/*
 * Turns each SparkApplication resource into one driver pod, named after the application with
 * "-driver" appended, that runs spark-submit against the in-cluster Kubernetes API, which then
 * starts the executors. Adding creates the pod unless it exists, modifying replaces it, and
 * deleting removes every pod labelled with the application's name. The client and namespace come
 * from AbstractOperator.start.
 */
package io.pellelix.operator.app;

import io.fabric8.kubernetes.api.model.Pod;
import io.fabric8.kubernetes.api.model.PodBuilder;
import io.pellelix.operator.common.AbstractOperator;
import io.pellelix.types.SparkApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;

/**
 * Runs each SparkApplication from a driver pod that submits it to the cluster's own Kubernetes API.
 */
@Singleton
public class AppOperator extends AbstractOperator<SparkApplication> {

    @Inject
    Logger log;

    @Override
    protected void onAdd(SparkApplication application) {
        // An existing pod with the driver's name is left as it is, for example when the watch
        // reports an application as added again after the operator restarts.
        if (client.pods().inNamespace(namespace).withName(application.name + "-driver").get() != null) {
            log.info("The driver of the Spark application {} runs already", application.name);
            return;
        }
        client.pods().inNamespace(namespace).create(driver(application));
        log.info("Submitted the Spark application {}", application.name);
    }

    @Override
    protected void onModify(SparkApplication application) {
        // The pod is replaced because a running pod's container command cannot be changed, and the
        // command carries every setting of the application.
        client.pods().inNamespace(namespace).withName(application.name + "-driver").delete();
        client.pods().inNamespace(namespace).create(driver(application));
        log.info("Submitted the Spark application {} again", application.name);
    }

    @Override
    protected void onDelete(SparkApplication application) {
        // Deletes by the app label rather than by name, so the driver (labelled by labels()) and
        // the executors (labelled through spark.kubernetes.executor.label.app) are removed
        // together.
        client.pods().inNamespace(namespace).withLabel("app", application.name).delete();
        log.info("Removed the Spark application {}", application.name);
    }

    /**
     * The driver pod. Its executors carry the application's label too, so that deleting removes
     * them with it.
     */
    private Pod driver(SparkApplication application) {
        List<String> command = new ArrayList<>(Arrays.asList("/opt/spark/bin/spark-submit",
                "--master", "k8s://https://kubernetes.default.svc", "--name", application.name, "--class", application.mainClass,
                "--conf", "spark.executor.instances=" + application.executors,
                "--conf", "spark.kubernetes.container.image=" + application.image,
                "--conf", "spark.kubernetes.executor.label.app=" + application.name,
                "--conf", "spark.driver.host=$(POD_IP)", application.mainApplicationFile));
        // The application's own arguments follow the main file, which is where spark-submit passes
        // them to the program.
        command.addAll(application.arguments);
        // The restart policy Never keeps a finished or failed driver from running again. The empty
        // command from container() is replaced by the spark-submit command, and POD_IP is filled
        // from the pod's status.podIP field.
        return new PodBuilder().withNewMetadata().withName(application.name + "-driver")
                .withLabels(labels(application.name, "driver")).endMetadata()
                .withNewSpec().withRestartPolicy("Never").withContainers(container(application.image, new int[0])
                        .withCommand(command)
                        .addNewEnv().withName("POD_IP").withNewValueFrom().withNewFieldRef().withFieldPath("status.podIP")
                        .endFieldRef().endValueFrom().endEnv().build())
                .endSpec().build();
    }
}
