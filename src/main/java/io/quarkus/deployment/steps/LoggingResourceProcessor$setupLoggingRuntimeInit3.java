/*
 * Runtime logging setup step: hands the LogConfig_2 configuration object and two new empty lists
 * to LoggingSetupRecorder.initializeLogging; it neither reads nor writes the StartupContext.
 */
package io.quarkus.deployment.steps;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;
import io.quarkus.runtime.logging.LogConfig;
import io.quarkus.runtime.logging.LoggingSetupRecorder;

import java.util.ArrayList;
import java.util.List;

public class LoggingResourceProcessor$setupLoggingRuntimeInit3 implements StartupTask {
  
  public void deploy_0(StartupContext context, Object es[]) {
    es[1] = Config.LogConfig_2;
    es[2] = new ArrayList();
    es[3] = es[2];
    es[4] = new ArrayList();
    es[5] = es[4];
    es[0] = new LoggingSetupRecorder();
    ((LoggingSetupRecorder)es[0]).initializeLogging((LogConfig)es[1], (List)es[3], (List)es[5]);
    
  }
  @Override
  public void deploy(StartupContext context) {
    // Six slots are needed because indexes 0 to 5 are written, with slots 3 and 5 aliasing the
    // lists in 2 and 4.
    deploy_0(context, new Object[6]);
  }
  
}
