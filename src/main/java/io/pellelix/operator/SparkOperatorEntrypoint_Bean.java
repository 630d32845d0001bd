/*
 * Describes SparkOperatorEntrypoint to the container and builds it. The constructor keeps the
 * SDKEntrypoint supplier as given and wraps the logger supplier with this class's injection point.
 * create makes the object and sets sdkEntrypoint, then log, on its package-private fields. get
 * goes through the singleton context, so one instance is shared.
 */
package io.pellelix.operator;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Reflections;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Singleton;

/**
 * Bean for the SparkOperatorEntrypoint singleton, which is handed the SDKEntrypoint and its log.
 */
public class SparkOperatorEntrypoint_Bean implements InjectableBean, Supplier {

    /**
     * Kept as given, not wrapped: the SDKEntrypoint singleton is the same whichever injection
     * point asks for it.
     */
    private final Supplier sdkEntrypointProvider;
    private final Supplier logProvider;
    private final Set types;

    public SparkOperatorEntrypoint_Bean(Supplier sdkEntrypointProvider, Supplier logProvider) {
        try {
            this.sdkEntrypointProvider = sdkEntrypointProvider;
            Set qualifiers = new HashSet();
            qualifiers.add(Default.Literal.INSTANCE);
            Set annotations = new HashSet();
            annotations.add(InjectLiteral.INSTANCE);
            Class loggerType = Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader());
            // While the producer runs, the current injection point is this class's log field, so
            // the logger is named after SparkOperatorEntrypoint.
            this.logProvider = new FixedValueSupplier(new CurrentInjectionPointProvider(this, logProvider, loggerType, qualifiers, annotations, Reflections.findField(SparkOperatorEntrypoint.class, "log"), -1));
            Set beanTypes = new HashSet();
            beanTypes.add(SparkOperatorEntrypoint.class);
            beanTypes.add(Object.class);
            this.types = Collections.unmodifiableSet(beanTypes);
        } catch (Throwable undeclared$) {
            // Passes on the ClassNotFoundException from Class.forName, or any other failure,
            // without wrapping it.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getIdentifier() {
        return "a61963ac2bb2e51ef9e46eecc03643027fd71c4f";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return SparkOperatorEntrypoint.class;
    }

    @Override
    public Class getScope() {
        return Singleton.class;
    }

    @Override
    public SparkOperatorEntrypoint create(CreationalContext creationalContext) {
        SparkOperatorEntrypoint instance = new SparkOperatorEntrypoint();
        try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) sdkEntrypointProvider.get();
            // Resolving SDKEntrypoint here creates that singleton first, with its own fields
            // injected, if it does not exist yet.
            instance.sdkEntrypoint = (SDKEntrypoint) provider.get(CreationalContextImpl.child(provider, creationalContext));
        } catch (RuntimeException e) {
            // The message names both the type and the field, so a failure can be traced to this
            // injection point; the log field is not set once this throws.
            throw new RuntimeException("Error injecting io.pellelix.operator.SDKEntrypoint io.pellelix.operator.SparkOperatorEntrypoint.sdkEntrypoint", e);
        }
        try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider) logProvider.get();
            // Set second; a failure here leaves the sdkEntrypoint already set on an instance that
            // is never returned.
            instance.log = (org.slf4j.Logger) provider.get(CreationalContextImpl.child(provider, creationalContext));
        } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.SparkOperatorEntrypoint.log", e);
        }
        return instance;
    }

    /**
     * The singleton context hands back the one instance, creating it on the first call.
     */
    @Override
    public SparkOperatorEntrypoint get(CreationalContext creationalContext) {
        // Ignores the caller's creational context and hands the singleton context a fresh one for
        // this bean.
        return (SparkOperatorEntrypoint) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        // Lets the bean act as the Supplier that its observers are built with; they cast the
        // result back to InjectableBean.
        return this;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
