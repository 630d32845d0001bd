/*
 * Describes the KubernetesClient produced by KubernetesClientProducer.kubernetesClient as a
 * Singleton bean that depends on the Config bean. Both suppliers are read inside create, so the
 * declaring bean and the Config bean are resolved on first use. create fetches the producer, then
 * fetches the Config through that bean's own get, and passes it to kubernetesClient. Because the
 * Config bean is a Singleton, the client is built from the same Config that every other injection
 * point sees.
 */
package io.quarkus.kubernetes.client.runtime;

import io.fabric8.kubernetes.client.Config;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

/**
 * Singleton bean of the KubernetesClient that KubernetesClientProducer.kubernetesClient makes from
 * the Config bean.
 */
public class KubernetesClientProducer_ProducerMethod_kubernetesClient_a22f7caa17bd98380e4f38d941de1bca98b44f84_Bean implements InjectableBean, Supplier {

    private final Supplier declaringProvider;
    /**
     * Supplies the Config bean, which create casts to InjectableReferenceProvider; a supplier of
     * any other type throws ClassCastException there.
     */
    private final Supplier configProvider;
    private final Set types;

    public KubernetesClientProducer_ProducerMethod_kubernetesClient_a22f7caa17bd98380e4f38d941de1bca98b44f84_Bean(Supplier declaringProvider, Supplier configProvider) {
        this.declaringProvider = declaringProvider;
        this.configProvider = configProvider;
        Set beanTypes = new HashSet();
        beanTypes.add(KubernetesClient.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "72d9ccfe9f15367f8edad75e70e7f729a9d112af";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return KubernetesClientProducer.class;
    }

    @Override
    public Class getScope() {
        return Singleton.class;
    }

    @Override
    public InjectableBean<?> getDeclaringBean() {
        return (InjectableBean) declaringProvider.get();
    }

    @Override
    public KubernetesClient create(CreationalContext creationalContext) {
        InjectableBean declaring = getDeclaringBean();
        // config.get goes through the Config bean's Singleton context, so the first client
        // creation may also trigger creation of the Config.
        InjectableReferenceProvider config = (InjectableReferenceProvider) configProvider.get();
        return ((KubernetesClientProducer) declaring.get(CreationalContextImpl.child(declaring, creationalContext)))
                .kubernetesClient((Config) config.get(CreationalContextImpl.child(config, creationalContext)));
    }

    @Override
    public KubernetesClient get(CreationalContext creationalContext) {
        // Only the first lookup calls create; the Singleton context keeps the client for all later
        // calls.
        return (KubernetesClient) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        return this;
    }
}
