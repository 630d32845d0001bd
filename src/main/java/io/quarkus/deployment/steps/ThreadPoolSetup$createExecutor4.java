/*
 * Startup step that sets up the runtime executor from ThreadPoolConfig_2 and the shutdown context,
 * always in NORMAL launch mode, and shares the result with later tasks.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.ExecutorRecorder;
import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.ThreadPoolConfig;
import io.quarkus.runtime.generated.Config;

public class ThreadPoolSetup$createExecutor4 implements StartupTask {
  
  public void deploy_0(StartupContext context, Object es[]) {
    es[1] = Config.ThreadPoolConfig_2;
    es[0] = new ExecutorRecorder();
    // The shutdown context must already be in StartupContext under its class-name key; the
    // executor returned is stored under "proxykey7".
    context.putValue("proxykey7", ((ExecutorRecorder)es[0]).setupRunTime((ShutdownContext)context.getValue("io.quarkus.runtime.ShutdownContext"), (ThreadPoolConfig)es[1], LaunchMode.NORMAL));
    
  }
  @Override
  public void deploy(StartupContext context) {
    deploy_0(context, new Object[2]);
  }
  
}
