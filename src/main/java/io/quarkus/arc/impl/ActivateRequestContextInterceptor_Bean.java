/*
 * Describes ActivateRequestContextInterceptor to the ArC container: its bean types, its single
 * binding, its priority and how to make and call it. The container asks intercepts which kinds of
 * interception it serves. It then passes an instance obtained from get(CreationalContext) to
 * intercept, which forwards the invocation to aroundInvoke. No scope is declared here, and get
 * builds a fresh interceptor on every call.
 */
package io.quarkus.arc.impl;

import io.quarkus.arc.InjectableInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.control.ActivateRequestContext;
import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.InterceptionType;
import javax.enterprise.util.AnnotationLiteral;
import javax.interceptor.InvocationContext;

/**
 * Dependent interceptor bean of ActivateRequestContextInterceptor, bound to @ActivateRequestContext
 * around method invocations. It sits in the interceptor's package to reach its aroundInvoke.
 */
public class ActivateRequestContextInterceptor_Bean implements InjectableInterceptor, Supplier {

    /**
     * Holds the interceptor class and Object, fixed once in the constructor and read-only
     * afterwards.
     */
    private final Set types;
    private final Set bindings = Collections.singleton(new ActivateRequestContextLiteral());

    public ActivateRequestContextInterceptor_Bean() {
        Set beanTypes = new HashSet();
        beanTypes.add(ActivateRequestContextInterceptor.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "dbf1993ec212e2fe67e79bbe5aaa6fa38a029def";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return ActivateRequestContextInterceptor.class;
    }

    @Override
    public Set<Annotation> getInterceptorBindings() {
        return bindings;
    }

    @Override
    public boolean intercepts(InterceptionType type) {
        // Only around-invoke is served; constructor and lifecycle callback interception get false.
        return type == InterceptionType.AROUND_INVOKE;
    }

    @Override
    public Object intercept(InterceptionType type, Object instance, InvocationContext context) throws Exception {
        // The instance must be an ActivateRequestContextInterceptor, or the cast throws
        // ClassCastException.
        return ((ActivateRequestContextInterceptor) instance).aroundInvoke(context);
    }

    @Override
    public int getPriority() {
        // Equals PLATFORM_BEFORE plus 100. Interceptors with a lower priority value are called
        // earlier around the invocation.
        return javax.interceptor.Interceptor.Priority.PLATFORM_BEFORE + 100;
    }

    @Override
    public ActivateRequestContextInterceptor create(CreationalContext creationalContext) {
        return new ActivateRequestContextInterceptor();
    }

    @Override
    public ActivateRequestContextInterceptor get(CreationalContext creationalContext) {
        // Nothing is cached, so each call returns a new interceptor from create.
        return create(creationalContext);
    }

    @Override
    public Object get() {
        // The Supplier view returns this descriptor, not an interceptor instance.
        return this;
    }

    private static final class ActivateRequestContextLiteral extends AnnotationLiteral<ActivateRequestContext> implements ActivateRequestContext {
    }
}
