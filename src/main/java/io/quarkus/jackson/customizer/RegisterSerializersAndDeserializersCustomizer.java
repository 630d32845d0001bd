/*
 * An ObjectMapperCustomizer singleton whose customize leaves the mapper unchanged.
 */
package io.quarkus.jackson.customizer;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.quarkus.jackson.ObjectMapperCustomizer;

import javax.inject.Singleton;

/**
 * Registers the serializers and deserializers that the application declares with the ObjectMapper.
 * This application declares none, so there is nothing to register.
 */
@Singleton
public class RegisterSerializersAndDeserializersCustomizer implements ObjectMapperCustomizer {

    /**
     * The empty body passes the mapper through exactly as given, whatever its state.
     */
    @Override
    public void customize(ObjectMapper objectMapper) {
    }
}
