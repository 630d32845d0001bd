/*
 * Connects the startup event to SparkOperatorEntrypoint. When the container delivers a
 * StartupEvent, notify resolves the bean through the supplier it was built with and calls onStart
 * on its single instance. Creating that instance injects SDKEntrypoint, so resolving this bean
 * also brings the SDKEntrypoint singleton into being.
 */
package io.pellelix.operator;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.StartupEvent;

import java.lang.reflect.Type;
import java.util.function.Supplier;

import javax.enterprise.inject.spi.EventContext;

/**
 * Observer of StartupEvent that calls SparkOperatorEntrypoint.onStart on the bean's instance.
 */
public class SparkOperatorEntrypoint_Observer_onStart_fd71b5e0b207b7d1ef838b94eaeff75e52b8f463 implements InjectableObserverMethod {

    /**
     * Must yield an InjectableBean whose get returns a SparkOperatorEntrypoint, because notify
     * casts to both.
     */
    private final Supplier declaringProvider;

    public SparkOperatorEntrypoint_Observer_onStart_fd71b5e0b207b7d1ef838b94eaeff75e52b8f463(Supplier declaringProvider) {
        this.declaringProvider = declaringProvider;
    }

    @Override
    public Class<?> getBeanClass() {
        return SparkOperatorEntrypoint.class;
    }

    @Override
    public Type getObservedType() {
        return StartupEvent.class;
    }

    @Override
    public void notify(EventContext eventContext) {
        // The bean's get goes through the singleton context, so every event reaches the same
        // instance; the event is cast to StartupEvent, which matches getObservedType.
        InjectableBean bean = (InjectableBean) declaringProvider.get();
        ((SparkOperatorEntrypoint) bean.get(new CreationalContextImpl(bean))).onStart((StartupEvent) eventContext.getEvent());
    }
}
