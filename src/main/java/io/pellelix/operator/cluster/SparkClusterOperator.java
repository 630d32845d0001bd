/*
 * Keeps a Spark standalone cluster in line with each SparkCluster resource. Adding and modifying
 * both apply the full desired state through createOrReplace, so a changed worker count or image
 * takes effect. Deleting removes the service and both deployments by their derived names.
 */
package io.pellelix.operator.cluster;

import io.pellelix.operator.common.AbstractOperator;
import io.pellelix.types.SparkCluster;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;

/**
 * Runs a Spark standalone cluster for each SparkCluster: a master deployment, a service in front
 * of it, and a deployment of workers.
 */
@Singleton
public class SparkClusterOperator extends AbstractOperator<SparkCluster> {

    @Inject
    Logger log;

    @Override
    protected void onAdd(SparkCluster cluster) {
        apply(cluster);
        log.info("Deployed the Spark cluster {} with {} workers", cluster.name, cluster.workers);
    }

    @Override
    protected void onModify(SparkCluster cluster) {
        apply(cluster);
        log.info("Updated the Spark cluster {} to {} workers", cluster.name, cluster.workers);
    }

    @Override
    protected void onDelete(SparkCluster cluster) {
        // The names must match those in apply: the service takes the bare cluster name, and the
        // deployments add -master and -worker.
        delete(cluster.name, cluster.name + "-master", cluster.name + "-worker");
        log.info("Removed the Spark cluster {}", cluster.name);
    }

    private void apply(SparkCluster cluster) {
        Map<String, String> master = labels(cluster.name, "master");
        // The master runs as exactly one replica and opens 7077 for workers and 8080 for its web
        // page.
        deploy(cluster.name + "-master", master, 1, container(cluster.image, new int[] {7077, 8080},
                "/opt/spark/bin/spark-class", "org.apache.spark.deploy.master.Master").build());
        expose(cluster.name, master, 7077, 8080);
        // The worker count comes straight from the resource; for "demo" with 3 workers this is
        // deployment demo-worker with 3 replicas and no ports.
        deploy(cluster.name + "-worker", labels(cluster.name, "worker"), cluster.workers, container(cluster.image, new int[0],
                "/opt/spark/bin/spark-class", "org.apache.spark.deploy.worker.Worker", "spark://" + cluster.name + ":7077").build());
    }
}
