/*
 * Makes a Logger whenever one is injected. create resolves the LogProducer singleton through its
 * declaring bean, asks the injection point provider for the point being injected, and passes it to
 * createLogger. Nothing is cached, so each injecting field receives its own logger.
 */
package io.pellelix.operator.common;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InjectionPointProvider;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.InjectionPoint;

import org.slf4j.Logger;

/**
 * Dependent bean of the loggers that LogProducer.createLogger makes. Each call hands the method the
 * injection point that the caller's CurrentInjectionPointProvider has set.
 */
public class LogProducer_ProducerMethod_createLogger_d8a1fcdad34d40603381ec5dde4d4651e2fc1217_Bean implements InjectableBean, Supplier {

    private final Supplier declaringProvider;
    /**
     * Built once, but what it yields depends on the injection in progress when create runs.
     */
    private final Supplier injectionPointProvider;
    private final Set types;

    public LogProducer_ProducerMethod_createLogger_d8a1fcdad34d40603381ec5dde4d4651e2fc1217_Bean(Supplier declaringProvider) {
        this.declaringProvider = declaringProvider;
        this.injectionPointProvider = new FixedValueSupplier(new InjectionPointProvider());
        Set beanTypes = new HashSet();
        beanTypes.add(Logger.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "5548c3a66eb4c63ea39a5184507db67accca67a5";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        // Reports LogProducer, the class that declares the producer method, rather than Logger.
        return LogProducer.class;
    }

    @Override
    public InjectableBean<?> getDeclaringBean() {
        return (InjectableBean) declaringProvider.get();
    }

    @Override
    public Logger create(CreationalContext creationalContext) {
        InjectableBean declaring = getDeclaringBean();
        // The producer is resolved through its own bean, so it is created on the first logger
        // request.
        LogProducer producer = (LogProducer) declaring.get(CreationalContextImpl.child(declaring, creationalContext));
        InjectableReferenceProvider injectionPoint = (InjectableReferenceProvider) injectionPointProvider.get();
        // The injection point comes through the same creational context chain, so the logger takes
        // the name of the injected field's declaring class.
        return producer.createLogger((InjectionPoint) injectionPoint.get(CreationalContextImpl.child(injectionPoint, creationalContext)));
    }

    /**
     * Dependent scope: every call makes a new logger.
     */
    @Override
    public Logger get(CreationalContext creationalContext) {
        return create(creationalContext);
    }

    @Override
    public Object get() {
        return this;
    }
}
