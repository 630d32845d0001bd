/*
 * Supplies every injected Logger, named after the class whose member asks for it.
 */
package io.pellelix.operator.common;

import javax.enterprise.inject.Produces;
import javax.enterprise.inject.spi.InjectionPoint;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Produces the loggers that the beans inject.
 */
@Singleton
public class LogProducer {

    /**
     * Names the logger for the class that declares the injected member.
     */
    @Produces
    public Logger createLogger(InjectionPoint injectionPoint) {
        // This is the declaring class, not the runtime class: AbstractOperator's own log field
        // gets a logger named AbstractOperator even inside AppOperator.
        return LoggerFactory.getLogger(injectionPoint.getMember().getDeclaringClass());
    }
}
