/*
 * Base of every operator. start deploys the custom resource definition for the type argument T,
 * opens a raw watch on those resources in one namespace, and turns each event's JSON into a T
 * passed to onAdd, onModify or onDelete. The client and namespace that start saves are shared with
 * the subclasses, whose helpers build and remove labelled deployments and services. start must run
 * before any handler or helper, and stop closes the watch.
 */
package io.pellelix.operator.common;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.fabric8.kubernetes.api.model.Container;
import io.fabric8.kubernetes.api.model.ContainerBuilder;
import io.fabric8.kubernetes.api.model.ServiceBuilder;
import io.fabric8.kubernetes.api.model.apps.DeploymentBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClientException;
import io.fabric8.kubernetes.client.Watch;
import io.fabric8.kubernetes.client.Watcher;
import io.pellelix.operator.common.crd.CrdDeployer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.slf4j.Logger;

/**
 * Watches the custom resources of one type and hands each event to the operator as that type.
 */
public abstract class AbstractOperator<T> {

    /**
     * Uses default ObjectMapper settings, so a spec field that T has no property for makes reading
     * fail, and the resource is skipped.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Inject
    protected Logger log;

    @Inject
    protected CrdDeployer crdDeployer;

    /**
     * Null until start runs; every handler and helper relies on it.
     */
    protected KubernetesClient client;

    protected String namespace;

    /**
     * Null until the watch opens, which is why stop checks for it.
     */
    private Watch watch;

    /**
     * Read from the direct superclass's type argument: AppOperator extends
     * AbstractOperator<SparkApplication>, so type is SparkApplication. For a class that extends a
     * subclass of AbstractOperator, the generic superclass is a plain Class, so the cast throws
     * when the object is built.
     */
    @SuppressWarnings("unchecked")
    private final Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    protected abstract void onAdd(T resource);

    protected abstract void onModify(T resource);

    protected abstract void onDelete(T resource);

    /**
     * Deploys the custom resource definition, then watches the resources in the namespace.
     */
    public void start(KubernetesClient client, String namespace) {
        // Saved before the watch opens, because events, and so the handlers, can arrive as soon as
        // it does.
        this.client = client;
        this.namespace = namespace;
        try {
            // The definition is ensured first, and its context tells the raw client which group,
            // version and plural to watch; events arrive as JSON strings and go to handle.
            watch = client.customResource(crdDeployer.deploy(client, type)).watch(namespace, null, null, null, new Watcher<String>() {
                @Override
                public void eventReceived(Action action, String resource) {
                    handle(action, resource);
                }

                @Override
                public void onClose(KubernetesClientException cause) {
                    log.info("The watch of {} resources closed", type.getSimpleName());
                }
            });
        } catch (IOException e) {
            // The checked IOException from opening the watch is rethrown unchecked, so it
            // propagates out of SDKEntrypoint.onStart.
            throw new UncheckedIOException(e);
        }
        log.info("Watching {} resources in namespace {}", type.getSimpleName(), namespace);
    }

    public void stop() {
        if (watch != null) {
            watch.close();
        }
    }

    /**
     * Reads the resource's spec as the type, with the name from its metadata, and hands it on. A
     * resource that cannot be read is skipped, and no failure ends the watch.
     */
    void handle(Watcher.Action action, String resource) {
        T item;
        try {
            JsonNode node = MAPPER.readTree(resource);
            // The spec is copied so the tree just read is not changed. A resource without a spec
            // still yields an object, on which only the name is set. A spec that is not an object
            // fails the cast, and the resource is skipped.
            ObjectNode spec = node.has("spec") ? (ObjectNode) node.get("spec").deepCopy() : MAPPER.createObjectNode();
            // The name comes from metadata, so T needs a name property; for
            // {"metadata":{"name":"demo"},"spec":{"workers":2}} the tree that is mapped is
            // {"workers":2,"name":"demo"}.
            spec.set("name", node.path("metadata").path("name"));
            item = MAPPER.treeToValue(spec, type);
        } catch (IOException | RuntimeException e) {
            log.error("Skipped a {} resource whose spec cannot be read: {}", type.getSimpleName(), e.getMessage());
            return;
        }
        try {
            switch (action) {
                case ADDED:
                    onAdd(item);
                    break;
                case MODIFIED:
                    onModify(item);
                    break;
                case DELETED:
                    onDelete(item);
                    break;
                // Covers the remaining watch actions, such as ERROR, which carry no change to act
                // on.
                default:
                    log.warn("Ignored the {} event of a {} resource", action, type.getSimpleName());
            }
        } catch (RuntimeException e) {
            log.error("Failed to handle the {} event of a {} resource", action, type.getSimpleName(), e);
        }
    }

    /**
     * The labels of the objects made for a resource: its name, and the part each object plays.
     */
    protected static Map<String, String> labels(String name, String component) {
        // A new mutable map on each call; deploy uses one map as the object labels, the selector
        // and the pod template labels.
        Map<String, String> labels = new HashMap<>();
        labels.put("app", name);
        labels.put("component", component);
        return labels;
    }

    protected static ContainerBuilder container(String image, int[] ports, String... command) {
        // Every container is named spark; with no command arguments the command is an empty list,
        // which a caller can replace.
        ContainerBuilder container = new ContainerBuilder().withName("spark").withImage(image).withCommand(command);
        for (int port : ports) {
            container.addNewPort().withContainerPort(port).endPort();
        }
        return container;
    }

    /**
     * Creates or replaces a deployment of one container whose pods carry the labels.
     */
    protected void deploy(String name, Map<String, String> labels, int replicas, Container container) {
        // createOrReplace lets adding and modifying make the same call. The selector equals the
        // template labels, which a deployment needs in order to own its pods.
        client.apps().deployments().inNamespace(namespace).createOrReplace(new DeploymentBuilder()
                .withNewMetadata().withName(name).withLabels(labels).endMetadata()
                .withNewSpec().withReplicas(replicas).withNewSelector().withMatchLabels(labels).endSelector()
                .withNewTemplate().withNewMetadata().withLabels(labels).endMetadata()
                .withNewSpec().withContainers(container).endSpec().endTemplate().endSpec().build());
    }

    /**
     * Creates or replaces a service on the ports that selects pods by the labels.
     */
    protected void expose(String name, Map<String, String> labels, int... ports) {
        ServiceBuilder service = new ServiceBuilder().withNewMetadata().withName(name).withLabels(labels).endMetadata()
                .withNewSpec().withSelector(labels).endSpec();
        for (int port : ports) {
            // Each port is named after its number, for example port-7077, because a service with
            // more than one port needs distinct port names.
            service.editSpec().addNewPort().withName("port-" + port).withPort(port).endPort().endSpec();
        }
        // The service selects pods by the same labels, so it reaches only pods of a deployment
        // made with that map.
        client.services().inNamespace(namespace).createOrReplace(service.build());
    }

    /**
     * Removes the service and the deployments of these names.
     */
    protected void delete(String service, String... deployments) {
        // The service goes first, then each deployment in the given order; with no deployment
        // names, only the service is removed.
        client.services().inNamespace(namespace).withName(service).delete();
        for (String deployment : deployments) {
            client.apps().deployments().inNamespace(namespace).withName(deployment).delete();
        }
    }
}
