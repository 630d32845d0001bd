/*
 * Describes SDKEntrypoint to the container and builds it. The constructor prepares one supplier
 * for each injected field. create makes the object and fills its fields through those suppliers.
 * get routes every lookup through the singleton context, so only one SDKEntrypoint exists. The
 * bean is also its own Supplier, which is how the observer classes reach it.
 */
package io.pellelix.operator;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InstanceProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.arc.impl.WildcardTypeImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.literal.InjectLiteral;
import javax.inject.Singleton;

/**
 * Bean for the SDKEntrypoint singleton: its log is injected from the logger producer, and its
 * client and operators as Instance lookups made here.
 */
public class SDKEntrypoint_Bean implements InjectableBean, Supplier {

    /**
     * Each provider field holds a FixedValueSupplier around one reference provider; it is built
     * once here and reused by every create call.
     */
    private final Supplier logProvider;
    private final Supplier clientProvider;
    private final Supplier operatorsProvider;
    private final Set types;

    public SDKEntrypoint_Bean(Supplier logProvider) {
        try {
            Set qualifiers = new HashSet();
            qualifiers.add(Default.Literal.INSTANCE);
            Set annotations = new HashSet();
            annotations.add(InjectLiteral.INSTANCE);
            // Loads the Logger type through the context class loader. The ClassNotFoundException
            // this can throw is checked, which is why the body sits inside the catch-all that
            // rethrows.
            Class loggerType = Class.forName("org.slf4j.Logger", true, Thread.currentThread().getContextClassLoader());
            // Wraps the logger producer so that, while it runs, the current injection point is
            // SDKEntrypoint's log field; LogProducer.createLogger therefore names the logger after
            // SDKEntrypoint.
            this.logProvider = new FixedValueSupplier(new CurrentInjectionPointProvider(this, logProvider, loggerType, qualifiers, annotations, Reflections.findField(SDKEntrypoint.class, "log"), -1));
            Field clientField = Reflections.findField(SDKEntrypoint.class, "client");
            // The client is not resolved here: InstanceProvider hands out an Instance of the
            // field's generic type, Instance<KubernetesClient>, and the lookup waits until onStart
            // calls client.get().
            this.clientProvider = new FixedValueSupplier(new InstanceProvider(clientField.getGenericType(), qualifiers, this, annotations, clientField, -1));
            // Builds AbstractOperator<?> by hand and wraps it in Instance to match the operators
            // field, so iterating it finds beans of any AbstractOperator type, such as
            // AbstractOperator<SparkApplication>.
            Type operatorType = new ParameterizedTypeImpl(Class.forName("io.pellelix.operator.common.AbstractOperator", true, Thread.currentThread().getContextClassLoader()), WildcardTypeImpl.defaultInstance());
            this.operatorsProvider = new FixedValueSupplier(new InstanceProvider(new ParameterizedTypeImpl(Instance.class, operatorType), qualifiers, this, annotations, Reflections.findField(SDKEntrypoint.class, "operators"), -1));
            Set beanTypes = new HashSet();
            beanTypes.add(SDKEntrypoint.class);
            beanTypes.add(Object.class);
            // Only SDKEntrypoint and Object are bean types, so a lookup by any other type never
            // matches this bean.
            this.types = Collections.unmodifiableSet(beanTypes);
        } catch (Throwable undeclared$) {
            // rethrow$ always throws; the throw keyword only tells the compiler that this branch
            // ends, so the final fields count as assigned.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public String getIdentifier() {
        return "226683d31d615966ebc02d6709f1ab83bd19f8ef";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return SDKEntrypoint.class;
    }

    @Override
    public Class getScope() {
        return Singleton.class;
    }

    /**
     * Writes log, client and operators, in that order; a failure names the field.
     */
    @Override
    public SDKEntrypoint create(CreationalContext creationalContext) {
        // The fields are written after the constructor has run, so SDKEntrypoint's constructor
        // never sees them; a failure in one field leaves the later fields unwritten.
        SDKEntrypoint instance = new SDKEntrypoint();
        inject(instance, "log", logProvider, creationalContext);
        inject(instance, "client", clientProvider, creationalContext);
        inject(instance, "operators", operatorsProvider, creationalContext);
        return instance;
    }

    private static void inject(SDKEntrypoint instance, String field, Supplier provider, CreationalContext creationalContext) {
        try {
            // The supplier yields the reference provider fixed in the constructor. Asking it for
            // the value with a child creational context ties any dependent object, such as the
            // logger, to this instance's context.
            InjectableReferenceProvider reference = (InjectableReferenceProvider) provider.get();
            Reflections.writeField(SDKEntrypoint.class, field, instance, reference.get(CreationalContextImpl.child(reference, creationalContext)));
        } catch (RuntimeException e) {
            // For example, a failed operators lookup surfaces as "Error injecting
            // io.pellelix.operator.SDKEntrypoint.operators", with the original exception as its
            // cause.
            throw new RuntimeException("Error injecting io.pellelix.operator.SDKEntrypoint." + field, e);
        }
    }

    /**
     * The singleton context hands back the one instance, creating it on the first call.
     */
    @Override
    public SDKEntrypoint get(CreationalContext creationalContext) {
        // The caller's creational context is not passed on; a fresh one for this bean goes to the
        // singleton context instead.
        return (SDKEntrypoint) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        // Returning the bean itself lets the same object serve as the Supplier that the observer
        // classes are built with; they cast its result back to InjectableBean.
        return this;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
