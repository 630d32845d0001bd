/*
 * Connects the shutdown event to SDKEntrypoint. When the container delivers a ShutdownEvent,
 * notify resolves the SDKEntrypoint bean through the supplier it was built with and calls onStop
 * on its single instance. That is the same instance that received onStart, unless nothing had
 * created it before shutdown.
 */
package io.pellelix.operator;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.ShutdownEvent;

import java.lang.reflect.Type;
import java.util.function.Supplier;

import javax.enterprise.inject.spi.EventContext;

/**
 * Observer of ShutdownEvent that calls SDKEntrypoint.onStop on the bean's instance.
 */
public class SDKEntrypoint_Observer_onStop_a7d706cbdf99711cb5dda67189ced7f36529b6b8 implements InjectableObserverMethod {

    /**
     * Must yield an InjectableBean whose get returns an SDKEntrypoint, because notify casts to
     * both.
     */
    private final Supplier declaringProvider;

    public SDKEntrypoint_Observer_onStop_a7d706cbdf99711cb5dda67189ced7f36529b6b8(Supplier declaringProvider) {
        this.declaringProvider = declaringProvider;
    }

    @Override
    public Class<?> getBeanClass() {
        return SDKEntrypoint.class;
    }

    @Override
    public Type getObservedType() {
        return ShutdownEvent.class;
    }

    @Override
    public void notify(EventContext eventContext) {
        // The bean's get goes through the singleton context, so onStop runs on the instance that
        // started the operators; the event is cast to ShutdownEvent, which matches
        // getObservedType.
        InjectableBean bean = (InjectableBean) declaringProvider.get();
        ((SDKEntrypoint) bean.get(new CreationalContextImpl(bean))).onStop((ShutdownEvent) eventContext.getEvent());
    }
}
