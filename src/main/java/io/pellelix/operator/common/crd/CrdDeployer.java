/*
 * Before an operator watches, makes sure the cluster has a namespaced definition for the
 * operator's resource type in the pellelix.io group at v1, and returns the context the raw client
 * needs to reach those resources. All names come from the Java class alone.
 */
package io.pellelix.operator.common.crd;

import io.fabric8.kubernetes.api.model.apiextensions.CustomResourceDefinitionBuilder;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.dsl.base.CustomResourceDefinitionContext;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;

/**
 * Makes sure that the cluster knows the custom resource definition of a type.
 */
@Singleton
public class CrdDeployer {

    public static final String GROUP = "pellelix.io";

    public static final String VERSION = "v1";

    @Inject
    Logger log;

    /**
     * Creates the definition of the type's custom resource where the cluster lacks it, and leaves
     * an existing one alone. The kind is the type's simple name, the plural that name in lower case
     * with an "s".
     */
    public CustomResourceDefinitionContext deploy(KubernetesClient client, Class<?> type) {
        String kind = type.getSimpleName();
        // For SparkCluster, the kind is SparkCluster, the plural sparkclusters and the name
        // sparkclusters.pellelix.io; for SparkApplication, the name is
        // sparkapplications.pellelix.io.
        String plural = kind.toLowerCase() + "s";
        String name = plural + "." + GROUP;
        // Only the name is checked; an existing definition's group, version and scope are taken as
        // they are.
        if (client.customResourceDefinitions().withName(name).get() == null) {
            // The model's default apiVersion lacks the group's ".k8s.io".
            client.customResourceDefinitions().create(new CustomResourceDefinitionBuilder()
                    .withApiVersion("apiextensions.k8s.io/v1beta1").withNewMetadata().withName(name).endMetadata()
                    .withNewSpec().withGroup(GROUP).withVersion(VERSION).withScope("Namespaced")
                    .withNewNames().withKind(kind).withPlural(plural).withSingular(kind.toLowerCase()).endNames()
                    .endSpec().build());
            log.info("Created the custom resource definition {}", name);
        } else {
            log.info("The custom resource definition {} exists already", name);
        }
        // Built from the same values as the definition, so the watch addresses exactly those
        // resources; it is returned whether or not the definition was just created.
        return new CustomResourceDefinitionContext.Builder().withName(name).withGroup(GROUP).withVersion(VERSION)
                .withScope("Namespaced").withPlural(plural).build();
    }
}
