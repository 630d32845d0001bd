/*
 * Tells the ArC container how to construct the Singleton SparkClusterOperator and inject its
 * fields. Setup happens once in the constructor: each Logger supplier is paired with metadata
 * about its target field, the CrdDeployer supplier is stored directly, and the bean types are
 * collected. A request goes through get(CreationalContext) to the active Singleton context, which
 * hands back the stored instance or invokes create. create uses the no-arg constructor and then
 * sets SparkClusterOperator.log, AbstractOperator.crdDeployer and AbstractOperator.log by
 * reflection, one after another.
 */
package io.pellelix.operator.cluster;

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
 * Its Supplier view yields the bean itself, so a Supplier can stand in for it.
 */
public class SparkClusterOperator_Bean implements InjectableBean, Supplier {

    /**
     * Adds injection-point details to the Logger provider so the provider knows which field
     * receives the Logger.
     */
    private final Supplier operatorLogSupplier;
    /**
     * Stored exactly as given; this field needs no injection-point metadata.
     */
    private final Supplier crdDeployerSupplier;
    private final Supplier abstractLogSupplier;
    /**
     * Bean types checked during typesafe resolution; the set is read-only after the constructor.
     */
    private final Set types;

    public SparkClusterOperator_Bean(Supplier operatorLogProvider, Supplier crdDeployerProvider, Supplier abstractLogProvider) {
        try {
            // Field: io.pellelix.operator.cluster.SparkClusterOperator.log, Type: org.slf4j.Logger
            HashSet operatorLogQualifiers = new HashSet();
            // No explicit qualifier sits on the field, hence @Default.
            operatorLogQualifiers.add(Default.Literal.INSTANCE);
            HashSet operatorLogMembers = new HashSet();
            // The only annotation recorded for this point is @Inject.
            operatorLogMembers.add(InjectLiteral.INSTANCE);
            Field operatorLogField = Reflections.findField(SparkClusterOperator.class, "log");
            // -1 signals a field injection point rather than a parameter; Class.forName loads and
            // initializes Logger through the context class loader.
            CurrentInjectionPointProvider operatorLogPointProvider = new CurrentInjectionPointProvider(this, operatorLogProvider, Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader()), operatorLogQualifiers, operatorLogMembers, operatorLogField, -1);
            this.operatorLogSupplier = new FixedValueSupplier(operatorLogPointProvider);
            // Field: io.pellelix.operator.common.AbstractOperator.crdDeployer, Type: io.pellelix.operator.common.crd.CrdDeployer
            this.crdDeployerSupplier = crdDeployerProvider;
            // Field: io.pellelix.operator.common.AbstractOperator.log, Type: org.slf4j.Logger
            HashSet abstractLogQualifiers = new HashSet();
            abstractLogQualifiers.add(Default.Literal.INSTANCE);
            HashSet abstractLogMembers = new HashSet();
            abstractLogMembers.add(InjectLiteral.INSTANCE);
            // This log field belongs to AbstractOperator and is distinct from the subclass field
            // with the same name, so it has a separate provider.
            Field abstractLogField = Reflections.findField(AbstractOperator.class, "log");
            CurrentInjectionPointProvider abstractLogPointProvider = new CurrentInjectionPointProvider(this, abstractLogProvider, Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader()), abstractLogQualifiers, abstractLogMembers, abstractLogField, -1);
            this.abstractLogSupplier = new FixedValueSupplier(abstractLogPointProvider);
            HashSet<Type> types = new HashSet<Type>();
            types.add(Class.forName("io.pellelix.operator.cluster.SparkClusterOperator", true, Thread.currentThread().getContextClassLoader()));
            // Registering AbstractOperator<SparkCluster> makes injection points of that
            // parameterized type resolve here; the order of additions has no effect on the set.
            types.add(new ParameterizedTypeImpl(Class.forName("io.pellelix.operator.common.AbstractOperator", true, Thread.currentThread().getContextClassLoader()), Class.forName("io.pellelix.types.SparkCluster", true, Thread.currentThread().getContextClassLoader())));
            types.add(Class.forName("java.lang.Object", true, Thread.currentThread().getContextClassLoader()));
            this.types = Collections.unmodifiableSet(types);
        }
        catch (Throwable e) {
            // A missing class or field aborts construction, with the original throwable passed on.
            throw sneakyThrow(e);
        }
    }

    public SparkClusterOperator get(CreationalContext creationalContext) {
        // The given context is unused; a new one for this bean goes to the Singleton context,
        // which creates the instance only when none exists.
        return (SparkClusterOperator)Arc.container().getActiveContext(this.getScope()).get(this, new CreationalContextImpl(this));
    }

    public String getIdentifier() {
        // Constant identifier distinguishing this bean within the container.
        return "c5dc3e65248923b11d9d0a0a24f6551aa573a324";
    }

    public Object get() {
        return this;
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getBeanClass() {
        return SparkClusterOperator.class;
    }

    public SparkClusterOperator create(CreationalContext creationalContext) {
        // The constructor runs before any injection, so it cannot rely on the injected fields.
        SparkClusterOperator instance = new SparkClusterOperator();
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.operatorLogSupplier.get();
            // The child context makes dependent objects created for this field belong to the new
            // instance.
            CreationalContextImpl ctx = CreationalContextImpl.child(injectableReferenceProvider, creationalContext);
            Reflections.writeField(SparkClusterOperator.class, "log", instance, injectableReferenceProvider.get(ctx));
        }
        catch (RuntimeException e) {
            // RuntimeExceptions are wrapped with the field's full name; other throwables propagate
            // unwrapped.
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.cluster.SparkClusterOperator.log", e);
        }
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.crdDeployerSupplier.get();
            CreationalContextImpl ctx = CreationalContextImpl.child(injectableReferenceProvider, creationalContext);
            // The write goes through AbstractOperator, which declares crdDeployer.
            Reflections.writeField(AbstractOperator.class, "crdDeployer", instance, injectableReferenceProvider.get(ctx));
        }
        catch (RuntimeException e) {
            throw new RuntimeException("Error injecting io.pellelix.operator.common.crd.CrdDeployer io.pellelix.operator.common.AbstractOperator.crdDeployer", e);
        }
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.abstractLogSupplier.get();
            CreationalContextImpl ctx = CreationalContextImpl.child(injectableReferenceProvider, creationalContext);
            // The superclass log field is set last from its own provider, so it may receive a
            // different Logger than the subclass field.
            Reflections.writeField(AbstractOperator.class, "log", instance, injectableReferenceProvider.get(ctx));
        }
        catch (RuntimeException e) {
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.common.AbstractOperator.log", e);
        }
        return instance;
    }

    public Class getScope() {
        // Singleton pseudo-scope: one shared instance per container, with no client proxy.
        return Singleton.class;
    }

    // Rethrows any throwable unchanged, without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
