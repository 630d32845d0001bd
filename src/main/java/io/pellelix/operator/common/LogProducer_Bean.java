/*
 * Makes the single LogProducer that the logger producer bean calls. It has no injected fields, so
 * create only constructs it, and get goes through the singleton context, so every logger comes
 * from the same producer object.
 */
package io.pellelix.operator.common;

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
 * Bean for the LogProducer singleton, which declares the logger producer method.
 */
public class LogProducer_Bean implements InjectableBean, Supplier {

    /**
     * Only LogProducer and Object; Logger is the producer bean's type, not this one's.
     */
    private final Set types;

    public LogProducer_Bean() {
        Set beanTypes = new HashSet();
        beanTypes.add(LogProducer.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "4b1b3ea1f79041bb17eb8db7d43214434df38268";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return LogProducer.class;
    }

    @Override
    public Class getScope() {
        return Singleton.class;
    }

    @Override
    public LogProducer create(CreationalContext creationalContext) {
        return new LogProducer();
    }

    @Override
    public LogProducer get(CreationalContext creationalContext) {
        // Ignores the caller's creational context and hands the singleton context a fresh one for
        // this bean.
        return (LogProducer) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        // Returns the bean itself, so it can serve as the declaring supplier of the producer bean.
        return this;
    }
}
