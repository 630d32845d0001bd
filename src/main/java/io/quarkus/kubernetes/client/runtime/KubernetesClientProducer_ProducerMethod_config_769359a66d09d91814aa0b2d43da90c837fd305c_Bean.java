/*
 * Describes the Config produced by KubernetesClientProducer.config as a Singleton bean. The
 * declaring bean is reached through the supplier given to the constructor, and only when needed.
 * create gets the producer instance under a child creational context and calls config on it. get
 * goes through the Singleton context, so config runs once and later lookups share that Config.
 */
package io.quarkus.kubernetes.client.runtime;

import io.fabric8.kubernetes.client.Config;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

/**
 * Singleton bean of the client Config that KubernetesClientProducer.config makes.
 */
public class KubernetesClientProducer_ProducerMethod_config_769359a66d09d91814aa0b2d43da90c837fd305c_Bean implements InjectableBean, Supplier {

    /**
     * Supplies the KubernetesClientProducer bean. It is read on every call to getDeclaringBean,
     * never in the constructor.
     */
    private final Supplier declaringProvider;
    private final Set types;

    public KubernetesClientProducer_ProducerMethod_config_769359a66d09d91814aa0b2d43da90c837fd305c_Bean(Supplier declaringProvider) {
        this.declaringProvider = declaringProvider;
        Set beanTypes = new HashSet();
        // Holds only Config and Object, so a lookup by any other supertype of Config does not find
        // this bean.
        beanTypes.add(Config.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "bdf5f5f79fa56b1e2717c7d2268861de228379f4";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        // The bean class is the declaring class, not Config, because the value comes from a
        // producer method.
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
    public Config create(CreationalContext creationalContext) {
        InjectableBean declaring = getDeclaringBean();
        // The declaring bean is application scoped, so this get returns the shared producer rather
        // than a new one.
        return ((KubernetesClientProducer) declaring.get(CreationalContextImpl.child(declaring, creationalContext))).config();
    }

    @Override
    public Config get(CreationalContext creationalContext) {
        return (Config) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        return this;
    }
}
