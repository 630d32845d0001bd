/*
 * Creates LifecycleEventRunner instances for the container and fills their two event fields by
 * reflection. Each of the two EventProvider fields yields an Event for one payload type,
 * StartupEvent or ShutdownEvent. create asks each provider for an Event under a child of the
 * caller's creational context, then writes the results into the fields named startup and shutdown.
 * Supplier.get returns this bean, so a lookup through the Supplier reaches the descriptor, not a
 * runner.
 */
package io.quarkus.arc.runtime;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.EventProvider;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;

/**
 * Dependent bean of LifecycleEventRunner, whose package-private Event fields fire StartupEvent and
 * ShutdownEvent.
 */
public class LifecycleEventRunner_Bean implements InjectableBean, Supplier {

    /**
     * Created once per bean descriptor and reused by every create call.
     */
    private final InjectableReferenceProvider startupProvider = new EventProvider(StartupEvent.class, new HashSet());
    private final InjectableReferenceProvider shutdownProvider = new EventProvider(ShutdownEvent.class, new HashSet());
    private final Set types;

    public LifecycleEventRunner_Bean() {
        Set beanTypes = new HashSet();
        beanTypes.add(LifecycleEventRunner.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "12fc2402a40566a35aaf6bd0cacea9be4bc27e02";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return LifecycleEventRunner.class;
    }

    @Override
    public LifecycleEventRunner create(CreationalContext creationalContext) {
        // The fields are written by name through Reflections.writeField. Renaming startup or
        // shutdown in LifecycleEventRunner therefore breaks creation at run time, not at compile
        // time.
        LifecycleEventRunner instance = new LifecycleEventRunner();
        // The child context links the new Event to the caller's creational context.
        Reflections.writeField(LifecycleEventRunner.class, "startup", instance, startupProvider.get(CreationalContextImpl.child(startupProvider, creationalContext)));
        Reflections.writeField(LifecycleEventRunner.class, "shutdown", instance, shutdownProvider.get(CreationalContextImpl.child(shutdownProvider, creationalContext)));
        return instance;
    }

    /**
     * Dependent scope: every call makes a new instance.
     */
    @Override
    public LifecycleEventRunner get(CreationalContext creationalContext) {
        return create(creationalContext);
    }

    @Override
    public Object get() {
        // The Supplier view returns this descriptor, not a LifecycleEventRunner.
        return this;
    }
}
