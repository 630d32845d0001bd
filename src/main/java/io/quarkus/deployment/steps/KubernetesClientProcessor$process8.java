/*
 * Startup step that builds a KubernetesClientRecorder and gives it the build-time Kubernetes
 * client config. The array es is only scratch space between the statements. The one lasting output
 * is the value stored in the StartupContext, which a later step reads, so this step must run
 * before that one.
 */
package io.quarkus.deployment.steps;

import io.quarkus.kubernetes.client.runtime.KubernetesClientBuildConfig;
import io.quarkus.kubernetes.client.runtime.KubernetesClientRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.generated.Config;

public class KubernetesClientProcessor$process8 implements StartupTask {
  
  public void deploy_0(StartupContext context, Object es[]) {
    // Reading this field first makes Config run its static initializer, unless another step has
    // already loaded the class.
    es[1] = Config.KubernetesClientBuildConfig_1;
    es[0] = new KubernetesClientRecorder();
    // The bean container listener is stored under "proxykey11"; ArcProcessor$generateResources9
    // hands it to the container it builds.
    context.putValue("proxykey11", ((KubernetesClientRecorder)es[0]).setBuildConfig((KubernetesClientBuildConfig)es[1]));
    
  }
  @Override
  public void deploy(StartupContext context) {
    deploy_0(context, new Object[2]);
  }
  
}
