/*
 * Startup step that passes a new, empty map to ArcRecorder.initSupplierBeans, so no supplier beans
 * are registered through this call.
 */
package io.quarkus.deployment.steps;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.HashMap;
import java.util.Map;

public class RuntimeBeanProcessor$build5 implements StartupTask {
  
  public void deploy_0(StartupContext context, Object es[]) {
    es[1] = new HashMap();
    es[2] = es[1];
    es[0] = new ArcRecorder();
    ((ArcRecorder)es[0]).initSupplierBeans((Map)es[2]);
    
  }
  @Override
  public void deploy(StartupContext context) {
    deploy_0(context, new Object[3]);
  }
  
}
