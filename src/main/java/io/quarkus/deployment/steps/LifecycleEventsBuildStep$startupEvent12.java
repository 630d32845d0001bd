/*
 * The final startup step hands ArcRecorder the shutdown context and the bean container that
 * earlier steps put in the StartupContext. Both are looked up by key, so this step depends on
 * those steps having run first.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class LifecycleEventsBuildStep$startupEvent12 implements StartupTask {
  
  public void deploy_0(StartupContext context, Object es[]) {
    es[0] = new ArcRecorder();
    // Fires StartupEvent now, and ShutdownEvent when the context is closed.
    ((ArcRecorder)es[0]).handleLifecycleEvents((ShutdownContext)context.getValue("io.quarkus.runtime.ShutdownContext"), (BeanContainer)context.getValue("proxykey17"));
    
  }
  @Override
  public void deploy(StartupContext context) {
    deploy_0(context, new Object[1]);
  }
  
}
