/*
 * Startup step that creates the bean container and initializes it. Values are exchanged with other
 * startup tasks through StartupContext under string keys: it reads the shutdown context and
 * "proxykey11", and publishes the container as "proxykey15" and the initialized bean container as
 * "proxykey17". The es array only holds intermediate objects between statements.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class ArcProcessor$generateResources9 implements StartupTask {
  
  public void deploy_0(StartupContext context, Object es[]) {
    try {
      es[0] = new ArcRecorder();
      // The container is built with the shutdown context taken from StartupContext, then stored
      // under "proxykey15" so the initBeanContainer call below can read it back.
      context.putValue("proxykey15", ((ArcRecorder)es[0]).getContainer((ShutdownContext)context.getValue("io.quarkus.runtime.ShutdownContext")));
      es[1] = new ArrayList();
      ((Collection)es[1]).add(context.getValue("proxykey11"));
      es[2] = es[1];
      // The set holds fully qualified type names and is passed as the second collection argument
      // to initBeanContainer.
      es[3] = new HashSet();
      ((Collection)es[3]).add("java.lang.Float");
      ((Collection)es[3]).add("java.lang.Double");
      ((Collection)es[3]).add("java.util.OptionalDouble");
      ((Collection)es[3]).add("com.fasterxml.jackson.core.Versioned");
      ((Collection)es[3]).add("io.quarkus.runtime.LaunchMode");
      ((Collection)es[3]).add("com.fasterxml.jackson.core.ObjectCodec");
      ((Collection)es[3]).add("java.util.OptionalInt");
      ((Collection)es[3]).add("java.lang.Integer");
      ((Collection)es[3]).add("java.lang.Iterable");
      ((Collection)es[3]).add("java.util.OptionalLong");
      ((Collection)es[3]).add("io.quarkus.arc.runtimebean.RuntimeBeanProducers");
      ((Collection)es[3]).add("java.lang.Enum");
      ((Collection)es[3]).add("java.lang.Long");
      ((Collection)es[3]).add("io.quarkus.jackson.ObjectMapperProducer");
      ((Collection)es[3]).add("java.lang.Boolean");
      ((Collection)es[3]).add("io.quarkus.arc.impl.InjectableRequestContextController");
      ((Collection)es[3]).add("java.lang.String");
      ((Collection)es[3]).add("java.lang.Number");
      ((Collection)es[3]).add("javax.enterprise.context.control.RequestContextController");
      ((Collection)es[3]).add("io.smallrye.config.inject.ConfigProducer");
      ((Collection)es[3]).add("com.fasterxml.jackson.core.TreeCodec");
      ((Collection)es[3]).add("java.lang.CharSequence");
      ((Collection)es[3]).add("java.util.Collection");
      ((Collection)es[3]).add("com.fasterxml.jackson.databind.ObjectMapper");
      ((Collection)es[3]).add("java.util.Set");
      ((Collection)es[3]).add("org.eclipse.microprofile.config.Config");
      ((Collection)es[3]).add("java.io.Serializable");
      ((Collection)es[3]).add("java.util.List");
      ((Collection)es[3]).add("java.util.Optional");
      ((Collection)es[3]).add("java.lang.Object");
      ((Collection)es[3]).add("java.lang.Comparable");
      ((Collection)es[3]).add("io.quarkus.arc.runtime.LaunchModeProducer");
      es[4] = es[3];
      // The result is published under "proxykey17" for later startup tasks to read.
      context.putValue("proxykey17", ((ArcRecorder)es[0]).initBeanContainer((ArcContainer)context.getValue("proxykey15"), (List)es[2], (Collection)es[4]));
      
    } catch (Throwable t) {
      // Any Throwable, checked or not, leaves deploy unchanged rather than wrapped; the throw
      // keyword here only satisfies the compiler, because rethrow never returns.
      throw rethrow(t);
    }
  }
  
  /**
   * The cast to T is unchecked and erased, so it neither converts nor checks the throwable; it
   * just lets a checked exception pass a method without a throws clause.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    throw (T) throwable;
  }
  @Override
  public void deploy(StartupContext context) {
    // Five slots, matching the indexes 0 through 4 used by deploy_0.
    deploy_0(context, new Object[5]);
  }
  
}
