/*
 * Describes to the ArC container how to build the Singleton AppOperator and fill its injected
 * fields. The constructor runs once: it wraps the two Logger suppliers with injection-point
 * metadata, keeps the CrdDeployer supplier as is, and fixes the set of bean types. When the bean
 * is requested, get(CreationalContext) asks the active Singleton context, which reuses the stored
 * instance or calls create. create builds the object with its no-arg constructor, then writes
 * AppOperator.log, AbstractOperator.crdDeployer and AbstractOperator.log by reflection, in that
 * order.
 */
package io.pellelix.operator.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;
import io.pellelix.operator.common.AbstractOperator;

import java.lang.reflect.Field;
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
 * Implements Supplier returning itself, so the container can hold this bean behind a Supplier.
 */
public class AppOperator_Bean implements InjectableBean, Supplier {

    /**
     * Wraps the Logger provider so that whatever supplies the Logger can see the field it is being
     * injected into.
     */
    private final Supplier operatorLogSupplier;
    /**
     * Used as passed in, with no injection-point wrapping.
     */
    private final Supplier crdDeployerSupplier;
    private final Supplier abstractLogSupplier;
    /**
     * Types this bean can be injected as; resolution matches against this set.
     */
    private final Set types;

    public AppOperator_Bean(Supplier operatorLogProvider, Supplier crdDeployerProvider, Supplier abstractLogProvider) {
        try {
            // Field: io.pellelix.operator.app.AppOperator.log, Type: org.slf4j.Logger
            HashSet operatorLogQualifiers = new HashSet();
            // The field carries no explicit qualifier, so it is matched with @Default.
            operatorLogQualifiers.add(Default.Literal.INSTANCE);
            HashSet operatorLogMembers = new HashSet();
            // Annotations recorded for the injection point, here just @Inject.
            operatorLogMembers.add(InjectLiteral.INSTANCE);
            Field operatorLogField = Reflections.findField(AppOperator.class, "log");
            // The position -1 marks a field rather than a constructor or method parameter;
            // Class.forName uses the context class loader and initializes the class.
            CurrentInjectionPointProvider operatorLogPointProvider = new CurrentInjectionPointProvider(this, operatorLogProvider, Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader()), operatorLogQualifiers, operatorLogMembers, operatorLogField, -1);
            this.operatorLogSupplier = new FixedValueSupplier(operatorLogPointProvider);
            // Field: io.pellelix.operator.common.AbstractOperator.crdDeployer, Type: io.pellelix.operator.common.crd.CrdDeployer
            this.crdDeployerSupplier = crdDeployerProvider;
            // Field: io.pellelix.operator.common.AbstractOperator.log, Type: org.slf4j.Logger
            HashSet abstractLogQualifiers = new HashSet();
            abstractLogQualifiers.add(Default.Literal.INSTANCE);
            HashSet abstractLogMembers = new HashSet();
            abstractLogMembers.add(InjectLiteral.INSTANCE);
            // AbstractOperator declares its own log field, separate from the subclass field of the
            // same name, so it gets its own injection point.
            Field abstractLogField = Reflections.findField(AbstractOperator.class, "log");
            CurrentInjectionPointProvider abstractLogPointProvider = new CurrentInjectionPointProvider(this, abstractLogProvider, Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader()), abstractLogQualifiers, abstractLogMembers, abstractLogField, -1);
            this.abstractLogSupplier = new FixedValueSupplier(abstractLogPointProvider);
            HashSet<Type> types = new HashSet<Type>();
            // Registering AbstractOperator<SparkApplication> lets injection points of that
            // parameterized type resolve to this bean.
            types.add(new ParameterizedTypeImpl(Class.forName("io.pellelix.operator.common.AbstractOperator", true, Thread.currentThread().getContextClassLoader()), Class.forName("io.pellelix.types.SparkApplication", true, Thread.currentThread().getContextClassLoader())));
            types.add(Class.forName("io.pellelix.operator.app.AppOperator", true, Thread.currentThread().getContextClassLoader()));
            types.add(Class.forName("java.lang.Object", true, Thread.currentThread().getContextClassLoader()));
            this.types = Collections.unmodifiableSet(types);
        }
        catch (Throwable e) {
            // Any failure, such as a missing class or field, reaches the caller unchanged instead
            // of being wrapped.
            throw sneakyThrow(e);
        }
    }

    public AppOperator get(CreationalContext creationalContext) {
        // The passed context is ignored; a fresh one rooted at this bean goes to the Singleton
        // context, which returns the existing instance or calls create.
        return (AppOperator)Arc.container().getActiveContext(this.getScope()).get(this, new CreationalContextImpl(this));
    }

    public String getIdentifier() {
        // Fixed identifier the container uses to tell this bean apart from others.
        return "0c1afa2de7ccb75a6f97baa01759ccda39b810c5";
    }

    public Object get() {
        return this;
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getBeanClass() {
        return AppOperator.class;
    }

    public AppOperator create(CreationalContext creationalContext) {
        // Fields are written after construction, so the constructor still sees them as null.
        AppOperator instance = new AppOperator();
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.operatorLogSupplier.get();
            // A child context ties any dependent objects made for this field to the new instance's
            // context.
            CreationalContextImpl ctx = CreationalContextImpl.child(injectableReferenceProvider, creationalContext);
            Reflections.writeField(AppOperator.class, "log", instance, injectableReferenceProvider.get(ctx));
        }
        catch (RuntimeException e) {
            // Only RuntimeException is caught and wrapped with the field's name; Errors pass
            // through.
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.app.AppOperator.log", e);
        }
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.crdDeployerSupplier.get();
            CreationalContextImpl ctx = CreationalContextImpl.child(injectableReferenceProvider, creationalContext);
            // crdDeployer is declared on AbstractOperator, so the write targets that class.
            Reflections.writeField(AbstractOperator.class, "crdDeployer", instance, injectableReferenceProvider.get(ctx));
        }
        catch (RuntimeException e) {
            throw new RuntimeException("Error injecting io.pellelix.operator.common.crd.CrdDeployer io.pellelix.operator.common.AbstractOperator.crdDeployer", e);
        }
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.abstractLogSupplier.get();
            CreationalContextImpl ctx = CreationalContextImpl.child(injectableReferenceProvider, creationalContext);
            // The superclass log is written last, from its own injection point, so the Logger
            // provider can tell it apart from the subclass field.
            Reflections.writeField(AbstractOperator.class, "log", instance, injectableReferenceProvider.get(ctx));
        }
        catch (RuntimeException e) {
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.common.AbstractOperator.log", e);
        }
        return instance;
    }

    public Class getScope() {
        // Singleton is a pseudo-scope: one shared instance per container, handed out directly
        // without a client proxy.
        return Singleton.class;
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
