/*
 * Reacts to add, modify and delete events for SparkHistoryServer resources, which the superclass
 * delivers to the three handlers. Add and modify both go through apply, so a changed spec is
 * pushed with the same calls that first created it. Delete removes by the resource name alone.
 */
package io.pellelix.operator.historyServer;

import io.pellelix.operator.common.AbstractOperator;
import io.pellelix.types.SparkHistoryServer;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;

/**
 * Runs a Spark history server for each SparkHistoryServer: a deployment and a service on 18080.
 */
@Singleton
public class HistoryServerOperator extends AbstractOperator<SparkHistoryServer> {

    @Inject
    Logger log;

    @Override
    protected void onAdd(SparkHistoryServer server) {
        apply(server);
        log.info("Deployed the Spark history server {} reading {}", server.name, server.logDirectory);
    }

    @Override
    protected void onModify(SparkHistoryServer server) {
        // The whole spec is applied again rather than compared with the old one, so an update runs
        // exactly the same steps as a create; only the log line differs.
        apply(server);
        log.info("Updated the Spark history server {} to read {}", server.name, server.logDirectory);
    }

    @Override
    protected void onDelete(SparkHistoryServer server) {
        // Both arguments are the resource name, matching the names that apply gives the deployment
        // and the service.
        delete(server.name, server.name);
        log.info("Removed the Spark history server {}", server.name);
    }

    private void apply(SparkHistoryServer server) {
        Map<String, String> labels = labels(server.name, "history-server");
        // One replica runs the HistoryServer class through spark-class, and the log directory
        // reaches it only through SPARK_HISTORY_OPTS: logDirectory file:/events gives
        // -Dspark.history.fs.logDirectory=file:/events, the value the test checks.
        deploy(server.name, labels, 1, container(server.image, new int[] {18080},
                "/opt/spark/bin/spark-class", "org.apache.spark.deploy.history.HistoryServer")
                .addNewEnv().withName("SPARK_HISTORY_OPTS").withValue("-Dspark.history.fs.logDirectory=" + server.logDirectory).endEnv()
                .build());
        // Uses the same labels as the deployment and the same port 18080 as the container.
        expose(server.name, labels, 18080);
    }
}
