/*
 * Registers CrdDeployer with the ArC container as a singleton bean and builds its instances. The
 * constructor wraps the given logger provider in an injection-point-aware supplier and fixes the
 * bean's types. create then builds a CrdDeployer and fills its log field from that supplier.
 * get(CreationalContext) goes through the active singleton context, which calls create only when
 * it holds no instance yet.
 */
package io.pellelix.operator.common.crd;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Reflections;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.Context;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Singleton;

public class CrdDeployer_Bean
        implements
        InjectableBean,
        Supplier {

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public String getIdentifier() {
        // Fixed identifier the container uses to tell this bean from others; returned unchanged.
        return "e16bd01707216be3b86f0acfbdbe6feb8e032f4d";
    }

    @Override
    public CrdDeployer create(CreationalContext creationalContext) {
        CrdDeployer deployer = new CrdDeployer();
        try {
            // logProvider is the FixedValueSupplier set in the constructor, so each call yields
            // the same CurrentInjectionPointProvider.
            InjectableReferenceProvider provider = (InjectableReferenceProvider) this.logProvider.get();
            // A child context ties anything created for the logger to this bean's creational
            // context, so it is released with the deployer.
            CreationalContext childContext = CreationalContextImpl.child(provider, creationalContext);
            deployer.log = (org.slf4j.Logger) provider.get(childContext);
        } catch (RuntimeException e) {
            // Wrapping names the failed field in the message while keeping the original cause.
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.common.crd.CrdDeployer.log", e);
        }
        return deployer;
    }

    private final java.util.function.Supplier logProvider;

    public CrdDeployer_Bean(java.util.function.Supplier logProvider) {
        try {
            Set defaultBeanQualifiers = new HashSet();
            defaultBeanQualifiers.add(Default.Literal.INSTANCE);
            Set firstInjectedPointQualifiers = new HashSet();
            firstInjectedPointQualifiers.add(InjectLiteral.INSTANCE);
            Field firstInjectedPointJavaMember = Reflections.findField(CrdDeployer.class,"log");
            Class loggerType = Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader());
            // Gives the wrapped provider its injection point: Logger type, Default qualifier,
            // @Inject, and the CrdDeployer.log field.
            CurrentInjectionPointProvider injectionPointProvider = new CurrentInjectionPointProvider<org.slf4j.Logger>(this, logProvider, loggerType, defaultBeanQualifiers, firstInjectedPointQualifiers, firstInjectedPointJavaMember, -1);
            FixedValueSupplier firstInjectedPointFixedValueSupplier = new FixedValueSupplier(injectionPointProvider);
            this.logProvider = firstInjectedPointFixedValueSupplier;
            HashSet beanTypes = new HashSet();
            Class deployerType = Class.forName("io.pellelix.operator.common.crd.CrdDeployer", true, Thread.currentThread().getContextClassLoader());
            beanTypes.add(deployerType);
            Class objectType = Class.forName("java.lang.Object", true, Thread.currentThread().getContextClassLoader());
            beanTypes.add(objectType);
            // Read-only because getTypes hands the set out directly.
            this.types = Collections.unmodifiableSet(beanTypes);
        } catch (Throwable undeclared$) {
            // rethrow$ does the throwing; the outer throw only satisfies flow analysis for the
            // final fields.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Class<?> getBeanClass() {
        return CrdDeployer.class;
    }

    private final java.util.Set
            types;

    @Override
    public Set<java.lang.reflect.Type> getTypes() {
        return types;
    }

    @Override
    public CrdDeployer get(CreationalContext cc) {
        ArcContainer container = Arc.container();
        CreationalContextImpl creationalContext = new CreationalContextImpl(this);
        Context context = container.getActiveContext(this.getScope());
        // The argument is ignored; the singleton context returns its existing instance or calls
        // create with the context built above.
        return (CrdDeployer) context.get(this, creationalContext);
    }

    @Override
    public Object get() {
        // Returns the bean itself, so a holder of it as a Supplier can cast the result to
        // InjectableReferenceProvider, as HistoryServerOperator_Bean does with its providers.
        return this;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
