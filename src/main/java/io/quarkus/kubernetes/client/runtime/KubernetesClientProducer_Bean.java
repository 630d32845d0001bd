/*
 * Container bean for KubernetesClientProducer in application scope. The two producer-method beans
 * reach it through their declaringProvider suppliers and call config and kubernetesClient on the
 * instance that its get returns. create calls only the no-argument constructor and injects
 * nothing.
 */
package io.quarkus.kubernetes.client.runtime;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.context.spi.CreationalContext;

/**
 * Bean for the application-scoped KubernetesClientProducer. Its build config is set by the
 * listener that KubernetesClientRecorder hands the bean container.
 */
public class KubernetesClientProducer_Bean implements InjectableBean, Supplier {

    /**
     * Holds KubernetesClientProducer and Object, read-only after construction.
     */
    private final Set types;

    public KubernetesClientProducer_Bean() {
        Set beanTypes = new HashSet();
        beanTypes.add(KubernetesClientProducer.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "70bda251fde466645c4ef4a56d2d47f416f94ce4";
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
        // Application scope means one instance for the life of the application, held by the
        // application context.
        return ApplicationScoped.class;
    }

    @Override
    public KubernetesClientProducer create(CreationalContext creationalContext) {
        return new KubernetesClientProducer();
    }

    /**
     * No client proxy: the application context hands back the one instance itself.
     */
    @Override
    public KubernetesClientProducer get(CreationalContext creationalContext) {
        return (KubernetesClientProducer) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        // Returns this descriptor, which is what the producer-method beans cast to InjectableBean.
        return this;
    }
}
