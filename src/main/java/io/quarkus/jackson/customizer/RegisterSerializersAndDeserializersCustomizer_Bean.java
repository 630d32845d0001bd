/*
 * Registers RegisterSerializersAndDeserializersCustomizer with the container as a Singleton bean
 * that also answers to ObjectMapperCustomizer. create only calls the constructor. get goes through
 * the active Singleton context, which reuses the stored instance or calls create on first use, so
 * callers should use get to share one instance.
 */
package io.quarkus.jackson.customizer;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.jackson.ObjectMapperCustomizer;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.enterprise.context.spi.CreationalContext;
import javax.inject.Singleton;

/**
 * Bean for the RegisterSerializersAndDeserializersCustomizer singleton.
 */
public class RegisterSerializersAndDeserializersCustomizer_Bean implements InjectableBean, Supplier {

    /**
     * Includes ObjectMapperCustomizer, so injection points of that interface resolve to this bean
     * too.
     */
    private final Set types;

    public RegisterSerializersAndDeserializersCustomizer_Bean() {
        Set beanTypes = new HashSet();
        beanTypes.add(RegisterSerializersAndDeserializersCustomizer.class);
        beanTypes.add(ObjectMapperCustomizer.class);
        beanTypes.add(Object.class);
        this.types = Collections.unmodifiableSet(beanTypes);
    }

    @Override
    public String getIdentifier() {
        return "f8a8ff1bcaf5241c6bc4f646ab4b832034d79596";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<?> getBeanClass() {
        return RegisterSerializersAndDeserializersCustomizer.class;
    }

    @Override
    public Class getScope() {
        return Singleton.class;
    }

    @Override
    public RegisterSerializersAndDeserializersCustomizer create(CreationalContext creationalContext) {
        return new RegisterSerializersAndDeserializersCustomizer();
    }

    @Override
    public RegisterSerializersAndDeserializersCustomizer get(CreationalContext creationalContext) {
        // The Singleton context returns its stored instance, or on first use calls create with the
        // new CreationalContextImpl bound to this bean.
        return (RegisterSerializersAndDeserializersCustomizer) Arc.container().getActiveContext(getScope()).get(this, new CreationalContextImpl(this));
    }

    @Override
    public Object get() {
        return this;
    }
}
