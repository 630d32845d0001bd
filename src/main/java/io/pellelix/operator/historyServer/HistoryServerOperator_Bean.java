/*
 * Registers HistoryServerOperator with the ArC container as a singleton bean and builds its
 * instances. The constructor turns the two logger suppliers into injection-point-aware ones and
 * keeps the CrdDeployer supplier as given. It also fixes the types the bean answers to. create
 * builds the operator, then fills three fields in turn: the subclass's log, then
 * AbstractOperator's crdDeployer, then AbstractOperator's log. get(CreationalContext) routes
 * through the active singleton context, which calls create only when no instance exists yet.
 */
package io.pellelix.operator.historyServer;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;
import io.pellelix.operator.common.AbstractOperator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.Context;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Singleton;

public class HistoryServerOperator_Bean
        implements
        InjectableBean,
        Supplier {

    @Override
    public Class<?> getBeanClass() {
        return HistoryServerOperator.class;
    }

    private final Set
            types;

    /**
     * The three suppliers map in order to HistoryServerOperator.log, AbstractOperator.crdDeployer
     * and AbstractOperator.log. Each supplier must yield an InjectableReferenceProvider, since
     * create casts what it returns.
     */
    public HistoryServerOperator_Bean(java.util.function.Supplier logProvider, java.util.function.Supplier
            crdDeployerProvider, java.util.function.Supplier
                                              abstractOperatorLogProvider) {
        try {
            Set defaultBeanQualifiers = new HashSet();
            defaultBeanQualifiers.add(Default.Literal.INSTANCE);
            Set firstInjectedPointQualifiers = new HashSet();
            firstInjectedPointQualifiers.add(InjectLiteral.INSTANCE);
            // The subclass and AbstractOperator both declare a field named log, so the declaring
            // class picks which one this injection point describes.
            Field firstInjectedPointJavaMember = Reflections.findField(HistoryServerOperator.class,"log");
            Class loggerType = Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader());
            CurrentInjectionPointProvider injectionPointProvider = new CurrentInjectionPointProvider<org.slf4j.Logger>(this, logProvider, loggerType, defaultBeanQualifiers, firstInjectedPointQualifiers, firstInjectedPointJavaMember, -1);
            FixedValueSupplier firstInjectedPointFixedValueSupplier = new FixedValueSupplier(injectionPointProvider);
            this.logProvider = firstInjectedPointFixedValueSupplier;
            // Stored unwrapped: unlike the loggers, no injection point is attached to this
            // dependency.
            this.crdDeployerProvider = crdDeployerProvider;
            HashSet abstractLogQualifiers = new HashSet();
            abstractLogQualifiers.add(Default.Literal.INSTANCE);
            HashSet abstractLogMembers = new HashSet();
            abstractLogMembers.add(InjectLiteral.INSTANCE);
            Field abstractLogField = Reflections.findField(AbstractOperator.class,"log");
            Class abstractLoggerType = Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader());
            // A second injection point, distinct from the first only by its field, so the logger
            // provider can tell which class asks.
            CurrentInjectionPointProvider abstractLogPointProvider = new CurrentInjectionPointProvider<org.slf4j.Logger>(this, abstractOperatorLogProvider, abstractLoggerType, abstractLogQualifiers, abstractLogMembers, abstractLogField, -1);
            this.abstractLoggerProvider = new FixedValueSupplier(abstractLogPointProvider);
            HashSet requiredTypes = new HashSet();
            Type[] typeArguments = new Type[1];
            typeArguments[0] = Class.forName("io.pellelix.types.SparkHistoryServer", true, Thread.currentThread().getContextClassLoader());
            Class abstractOperatorType = Class.forName("io.pellelix.operator.common.AbstractOperator", true, Thread.currentThread().getContextClassLoader());
            // Builds AbstractOperator<SparkHistoryServer>, so a lookup for that parameterized type
            // also resolves to this bean. Classes load through the context class loader, and a
            // missing one raises ClassNotFoundException.
            ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(abstractOperatorType, typeArguments);
            requiredTypes.add(parameterizedType);
            Class operatorType = Class.forName("io.pellelix.operator.historyServer.HistoryServerOperator", true, Thread.currentThread().getContextClassLoader());
            requiredTypes.add(operatorType);
            Class objectType = Class.forName("java.lang.Object", true, Thread.currentThread().getContextClassLoader());
            requiredTypes.add(objectType);
            this.types = Collections.unmodifiableSet(requiredTypes);
        } catch (Throwable undeclared$) {
            // rethrow$ throws the original throwable, checked ones included, so the constructor
            // declares nothing.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public HistoryServerOperator create(CreationalContext parentContext) {
        // All three fields are assigned after construction, so the constructor runs with them
        // still null.
        HistoryServerOperator historyServerOperator = new HistoryServerOperator();
        try {
            InjectableReferenceProvider logReferenceProvider = (InjectableReferenceProvider) this.logProvider.get();
            CreationalContext logContext = CreationalContextImpl.child(logReferenceProvider, parentContext);
            Object logger = logReferenceProvider.get(logContext);
            // Written reflectively by declaring class and field name, not by direct assignment.
            Reflections.writeField(HistoryServerOperator.class,"log", historyServerOperator, logger);
        } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.historyServer.HistoryServerOperator.log", e);
        }
        // If the previous block throws, this and the next injection never run and the half-built
        // operator is not returned.
        try {
            InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider) this.crdDeployerProvider.get();
            CreationalContext creationalContext = CreationalContextImpl.child(injectableReferenceProvider, parentContext);
            Object crdDeployer = injectableReferenceProvider.get(creationalContext);
            // Targets the field declared on AbstractOperator, the superclass of the built object.
            Reflections.writeField(AbstractOperator.class,"crdDeployer", historyServerOperator, crdDeployer);
        } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting io.pellelix.operator.common.crd.CrdDeployer io.pellelix.operator.common.AbstractOperator.crdDeployer", e);
        }
        try {
            InjectableReferenceProvider abstractLoggerReferenceProvider = (InjectableReferenceProvider) this.abstractLoggerProvider.get();
            CreationalContext abstractLoggerContext = CreationalContextImpl.child(abstractLoggerReferenceProvider, parentContext);
            Object abstractLogger = abstractLoggerReferenceProvider.get(abstractLoggerContext);
            Reflections.writeField(AbstractOperator.class,"log", historyServerOperator, abstractLogger);
        } catch (RuntimeException e) {
            // Message names AbstractOperator.log, separating this failure from the subclass log
            // failure above.
            throw new RuntimeException("Error injecting org.slf4j.Logger io.pellelix.operator.common.AbstractOperator.log", e);
        }
        return historyServerOperator;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    /**
     * Supplier for AbstractOperator.log, separate from logProvider, which serves the subclass's
     * field.
     */
    private final java.util.function.Supplier
            abstractLoggerProvider;

    @Override
    public HistoryServerOperator get(CreationalContext cc) {
        ArcContainer container = Arc.container();
        CreationalContextImpl creationalContext = new CreationalContextImpl(this);
        Context context = container.getActiveContext(this.getScope());
        // The argument is ignored; a fresh context tied to this bean is passed, used only when the
        // singleton context must call create.
        return (HistoryServerOperator) context.get(this, creationalContext);
    }

    @Override
    public String getIdentifier() {
        return "2103763fd62da2c489ba01b41a547f896a55a7d9";
    }

    @Override
    public Object get() {
        // Returns the bean itself, which is the InjectableReferenceProvider other beans' create
        // methods cast to.
        return this;
    }

    private final java.util.function.Supplier
            crdDeployerProvider;
    private final java.util.function.Supplier
            logProvider;

    @Override
    public Set<java.lang.reflect.Type> getTypes() {
        return types;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
