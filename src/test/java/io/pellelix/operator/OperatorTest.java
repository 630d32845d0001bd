/*
 * End-to-end test that starts a server process from stubs/pom.xml on a free port, points a fabric8
 * client and the operator application at it, and checks the objects the operator creates for each
 * custom resource kind. Before the application starts, start seeds a hand-made definition and an
 * unreadable resource, so the first test can check how startup treats them. Every check after a
 * resource change polls with await, since nothing else waits for the operator. All tests share one
 * namespace, client and application, so resource names must differ between tests.
 */
package io.pellelix.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.fabric8.kubernetes.api.model.apiextensions.CustomResourceDefinitionBuilder;
import io.fabric8.kubernetes.client.ConfigBuilder;
import io.fabric8.kubernetes.client.DefaultKubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.dsl.base.CustomResourceDefinitionContext;
import io.fabric8.kubernetes.client.dsl.internal.RawCustomResourceOperationsImpl;
import io.quarkus.runner.ApplicationImpl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the operator program against the Kubernetes stand-in of stubs/, started here.
 */
class OperatorTest {

    /**
     * Holds the server process, destroyed in stop.
     */
    static Process standIn;
    static KubernetesClient client;
    static ApplicationImpl application;

    @BeforeAll
    static void start() throws Exception {
        // A free port is found by binding port 0 and then closing the socket, and the port is
        // handed to the server process as its only argument.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Output and errors go to one log file under target, for reading when startup fails.
        standIn = new ProcessBuilder("mvn", "-q", "-B", "-f", "stubs/pom.xml", "compile", "exec:java", "-Dexec.args=" + port)
                .redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
        String master = "http://127.0.0.1:" + port;
        // Logging is not configured before the application starts, and the client logs each body at trace.
        java.util.logging.Logger.getLogger("").setLevel(java.util.logging.Level.INFO);
        client = new DefaultKubernetesClient(new ConfigBuilder().withMasterUrl(master).withNamespace("test").build());
        // Allows up to 300 seconds because Maven compiles and starts the stubs project before it
        // answers; any client error counts as not ready yet.
        await(() -> {
            try {
                return client.pods().list() != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        }, 300);
        // Present before the operator starts: a definition of its own, and a resource it cannot read.
        client.customResourceDefinitions().create(new CustomResourceDefinitionBuilder().withApiVersion("apiextensions.k8s.io/v1beta1")
                .withNewMetadata().withName("sparkhistoryservers.pellelix.io").addToLabels("made", "by-hand").endMetadata()
                .withNewSpec().withGroup("pellelix.io").withVersion("v1").withScope("Namespaced")
                .withNewNames().withKind("SparkHistoryServer").withPlural("sparkhistoryservers").endNames().endSpec().build());
        // workers holds a string where SparkCluster declares an int, so reading this resource
        // fails; the first test checks that no unreadable-master deployment appears.
        create("sparkclusters", "SparkCluster", "unreadable", "{\"workers\":\"many\"}");
        // The Config class reads these system properties when it loads during start, so they must
        // be set before application.start, and they point the operator at the same server and
        // namespace as the client.
        System.setProperty("quarkus.kubernetes-client.master-url", master);
        System.setProperty("quarkus.kubernetes-client.namespace", "test");
        application = new ApplicationImpl();
        application.start(new String[0]);
    }

    @AfterAll
    static void stop() {
        // application is still null if start failed before creating it.
        if (application != null) {
            application.stop();
        }
        standIn.destroy();
    }

    /**
     * The operator must deploy all three definitions while keeping the by-hand label on the one
     * that already existed. It must also skip the unreadable resource and still handle a readable
     * one created later.
     */
    @Test
    void startDeploysTheDefinitionsLeavesAnExistingOneAndSkipsAnUnreadableResource() {
        for (String plural : new String[] {"sparkclusters", "sparkapplications", "sparkhistoryservers"}) {
            assertTrue(client.customResourceDefinitions().withName(plural + ".pellelix.io").get() != null, plural);
        }
        assertEquals("by-hand", client.customResourceDefinitions().withName("sparkhistoryservers.pellelix.io").get().getMetadata().getLabels().get("made"));
        // Checked right after start with no wait, so it shows only that no deployment exists at
        // this moment.
        assertTrue(client.apps().deployments().withName("unreadable-master").get() == null);
        create("sparkclusters", "SparkCluster", "readable", "{}");
        await(() -> client.apps().deployments().withName("readable-worker").get() != null, 10);
        // An empty spec keeps the default of one worker.
        assertEquals(1, client.apps().deployments().withName("readable-worker").get().getSpec().getReplicas());
    }

    @Test
    void sparkClusterRunsMasterWorkersAndService() throws IOException {
        create("sparkclusters", "SparkCluster", "cluster", "{\"workers\":2}");
        await(() -> client.services().withName("cluster").get() != null, 10);
        assertTrue(client.apps().deployments().withName("cluster-master").get() != null);
        assertEquals(2, client.apps().deployments().withName("cluster-worker").get().getSpec().getReplicas());
        // edit replaces the whole object with workers set to 3, and the await keeps reading the
        // replica count until it changes.
        resources("sparkclusters").edit("test", "cluster", "{\"apiVersion\":\"pellelix.io/v1\",\"kind\":\"SparkCluster\",\"metadata\":{\"name\":\"cluster\"},\"spec\":{\"workers\":3}}");
        await(() -> client.apps().deployments().withName("cluster-worker").get().getSpec().getReplicas() == 3, 10);
        resources("sparkclusters").delete("test", "cluster");
        // Deletion is checked by name prefix, so both cluster-master and cluster-worker must be
        // gone, along with the service.
        await(() -> client.apps().deployments().list().getItems().stream().noneMatch(d -> d.getMetadata().getName().startsWith("cluster-"))
                && client.services().withName("cluster").get() == null, 10);
    }

    @Test
    void sparkApplicationRunsFromADriverPod() {
        create("sparkapplications", "SparkApplication", "pi", "{\"mainClass\":\"org.example.Pi\",\"mainApplicationFile\":\"local:///pi.jar\",\"arguments\":[\"10\",\"20\"],\"executors\":2}");
        // The await proves only that the driver pod exists; the assertions below then check the
        // command contents.
        await(() -> client.pods().withName("pi-driver").get() != null, 10);
        String command = String.join(" ", client.pods().withName("pi-driver").get().getSpec().getContainers().get(0).getCommand());
        // The space after the class name keeps a longer class name such as org.example.Pi2 from
        // matching, and endsWith fixes the order of the file and the arguments.
        assertTrue(command.contains("--class org.example.Pi ") && command.contains("spark.executor.instances=2")
                && command.endsWith(" local:///pi.jar 10 20"), command);
        resources("sparkapplications").delete("test", "pi");
        await(() -> client.pods().withName("pi-driver").get() == null, 10);
    }

    @Test
    void sparkHistoryServerRunsADeploymentAndService() {
        create("sparkhistoryservers", "SparkHistoryServer", "history", "{\"logDirectory\":\"file:/events\"}");
        await(() -> client.services().withName("history").get() != null, 10);
        // Reads the first env entry of the first container, so adding an env var before it in
        // apply would break this check.
        assertEquals("-Dspark.history.fs.logDirectory=file:/events", client.apps().deployments().withName("history").get()
                .getSpec().getTemplate().getSpec().getContainers().get(0).getEnv().get(0).getValue());
        resources("sparkhistoryservers").delete("test", "history");
        await(() -> client.apps().deployments().withName("history").get() == null && client.services().withName("history").get() == null, 10);
    }

    /**
     * Raw operations on one namespaced pellelix.io/v1 kind, selected by its plural.
     */
    static RawCustomResourceOperationsImpl resources(String plural) {
        return client.customResource(new CustomResourceDefinitionContext.Builder()
                .withGroup("pellelix.io").withVersion("v1").withScope("Namespaced").withPlural(plural).build());
    }

    static void create(String plural, String kind, String name, String spec) {
        try {
            // The spec string is inserted into the JSON unchanged, so it must itself be valid
            // JSON; an IOException is rethrown unchecked so that tests need not declare it.
            resources(plural).create("test", "{\"apiVersion\":\"pellelix.io/v1\",\"kind\":\"" + kind + "\",\"metadata\":{\"name\":\"" + name + "\"},\"spec\":" + spec + "}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void await(BooleanSupplier condition, int seconds) {
        // The deadline is counted from now, so 10 seconds gives 10000 ms.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The deadline is checked only after a false result, so the condition is always tried
            // at least once, and a timeout fails the test instead of returning.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            try {
                // Polls every 200 ms, so a 10-second wait makes about 50 attempts.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }
}
