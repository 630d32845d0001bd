/*
 * Builds the bean container's component set from a fixed table of beans and observers.
 * getComponents fills a map of beans keyed by string identifiers, then looks up the two entrypoint
 * beans in that map to attach their start and stop observers, and hands both to a Components
 * object with no contexts and no interceptor bindings. Beans that depend on other beans get those
 * as Supplier references read back from the same map, so registration order inside addBeans
 * matters. addObservers relies on addBeans having run first on the same map.
 */
package io.quarkus.arc.setup;

import io.quarkus.arc.Components;
import io.quarkus.arc.ComponentsProvider;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.ActivateRequestContextInterceptor_Bean;
import io.quarkus.arc.runtime.LifecycleEventRunner_Bean;
import io.quarkus.jackson.customizer.RegisterSerializersAndDeserializersCustomizer_Bean;
import io.quarkus.kubernetes.client.runtime.KubernetesClientProducer_Bean;
import io.quarkus.kubernetes.client.runtime.KubernetesClientProducer_ProducerMethod_config_769359a66d09d91814aa0b2d43da90c837fd305c_Bean;
import io.quarkus.kubernetes.client.runtime.KubernetesClientProducer_ProducerMethod_kubernetesClient_a22f7caa17bd98380e4f38d941de1bca98b44f84_Bean;
import io.pellelix.operator.SDKEntrypoint_Bean;
import io.pellelix.operator.SDKEntrypoint_Observer_onStart_fd71b5e0b207b7d1ef838b94eaeff75e52b8f463;
import io.pellelix.operator.SDKEntrypoint_Observer_onStop_a7d706cbdf99711cb5dda67189ced7f36529b6b8;
import io.pellelix.operator.SparkOperatorEntrypoint_Bean;
import io.pellelix.operator.SparkOperatorEntrypoint_Observer_onStart_fd71b5e0b207b7d1ef838b94eaeff75e52b8f463;
import io.pellelix.operator.SparkOperatorEntrypoint_Observer_onStop_a7d706cbdf99711cb5dda67189ced7f36529b6b8;
import io.pellelix.operator.app.AppOperator_Bean;
import io.pellelix.operator.cluster.SparkClusterOperator_Bean;
import io.pellelix.operator.common.LogProducer_Bean;
import io.pellelix.operator.common.LogProducer_ProducerMethod_createLogger_d8a1fcdad34d40603381ec5dde4d4651e2fc1217_Bean;
import io.pellelix.operator.common.crd.CrdDeployer_Bean;
import io.pellelix.operator.historyServer.HistoryServerOperator_Bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Default_ComponentsProvider implements ComponentsProvider {

  public Default_ComponentsProvider() {
  }

  @Override
  public Components getComponents() {
    // Keyed by identifier, so registering a second bean under an existing key would silently
    // replace the first.
    final Map<String, InjectableBean<?>> beans = new HashMap<>();
    addBeans(beans);
    
    final List<InjectableObserverMethod<?>> observers = new ArrayList<>();
    // Must follow addBeans: the observers read their declaring beans out of this map, and a lookup
    // before registration would yield null.
    addObservers(beans, observers);
    
    // Raw, empty collection: no custom contexts are contributed from here.
    final Collection contexts = new ArrayList<>();
    
    // Raw, empty map: no interceptor bindings are contributed from here.
    final Map interceptorBindings = new HashMap<>();
    // Only the bean values reach Components; HashMap iteration order, not insertion order, decides
    // their sequence.
    return new Components(beans.values(), observers, contexts, interceptorBindings);
  }
  
  /**
   * Each entrypoint bean gets a start and a stop observer, and both share it as their declaring
   * bean.
   */
  private void addObservers(final Map<String, InjectableBean<?>> beans, final List<InjectableObserverMethod<?>> observers) {
    // The same supplier is shared by the SDK entrypoint's stop and start observers further down.
    final Supplier sdkEntrypoint = (Supplier)beans.get("226683d31d615966ebc02d6709f1ab83bd19f8ef");
    observers.add(new SDKEntrypoint_Observer_onStop_a7d706cbdf99711cb5dda67189ced7f36529b6b8(sdkEntrypoint));
    
    final Supplier sparkOperatorEntrypoint = (Supplier)beans.get("a61963ac2bb2e51ef9e46eecc03643027fd71c4f");
    observers.add(new SparkOperatorEntrypoint_Observer_onStart_fd71b5e0b207b7d1ef838b94eaeff75e52b8f463(sparkOperatorEntrypoint));
    
    // Added right after the matching start observer, so the list ends up as SDK stop, Spark start,
    // Spark stop, SDK start.
    observers.add(new SparkOperatorEntrypoint_Observer_onStop_a7d706cbdf99711cb5dda67189ced7f36529b6b8(sparkOperatorEntrypoint));
    
    observers.add(new SDKEntrypoint_Observer_onStart_fd71b5e0b207b7d1ef838b94eaeff75e52b8f463(sdkEntrypoint));
  }
  
  // Beans are registered under their generated identifiers; dependencies are passed as the already registered beans.
  private void addBeans(final Map<String, InjectableBean<?>> beans) {
    beans.put("70bda251fde466645c4ef4a56d2d47f416f94ce4", new KubernetesClientProducer_Bean());
    
    // Each dependency is read back only after its own put; reading it earlier would return null
    // and the dependent bean would be built with a null supplier.
    final Supplier kubernetesClientProducer = (Supplier)beans.get("70bda251fde466645c4ef4a56d2d47f416f94ce4");
    beans.put("bdf5f5f79fa56b1e2717c7d2268861de228379f4", new KubernetesClientProducer_ProducerMethod_config_769359a66d09d91814aa0b2d43da90c837fd305c_Bean(kubernetesClientProducer));
    beans.put("4b1b3ea1f79041bb17eb8db7d43214434df38268", new LogProducer_Bean());
    
    final Supplier logProducer = (Supplier)beans.get("4b1b3ea1f79041bb17eb8db7d43214434df38268");
    beans.put("5548c3a66eb4c63ea39a5184507db67accca67a5", new LogProducer_ProducerMethod_createLogger_d8a1fcdad34d40603381ec5dde4d4651e2fc1217_Bean(logProducer));
    
    final Supplier createLogger = (Supplier)beans.get("5548c3a66eb4c63ea39a5184507db67accca67a5");
    // The logger producer-method bean is the dependency shared most widely here, passed to
    // CrdDeployer, both entrypoints and all three operators.
    beans.put("e16bd01707216be3b86f0acfbdbe6feb8e032f4d", new CrdDeployer_Bean(createLogger));
    
    beans.put("226683d31d615966ebc02d6709f1ab83bd19f8ef", new SDKEntrypoint_Bean(createLogger));
    
    final Supplier crdDeployer = (Supplier)beans.get("e16bd01707216be3b86f0acfbdbe6feb8e032f4d");
    // The logger supplier is passed twice, as first and third argument, with the CRD deployer
    // between them; AppOperator and SparkClusterOperator below take the same three arguments.
    beans.put("2103763fd62da2c489ba01b41a547f896a55a7d9", new HistoryServerOperator_Bean(createLogger, crdDeployer, createLogger));
    
    beans.put("f8a8ff1bcaf5241c6bc4f646ab4b832034d79596", new RegisterSerializersAndDeserializersCustomizer_Bean());
    beans.put("12fc2402a40566a35aaf6bd0cacea9be4bc27e02", new LifecycleEventRunner_Bean());
    // Re-reads the SDK entrypoint registered a few lines above, under the same key, so the Spark
    // entrypoint bean depends on it.
    final Supplier sdkEntrypoint = (Supplier)beans.get("226683d31d615966ebc02d6709f1ab83bd19f8ef");
    beans.put("a61963ac2bb2e51ef9e46eecc03643027fd71c4f", new SparkOperatorEntrypoint_Bean(sdkEntrypoint, createLogger));
    
    beans.put("0c1afa2de7ccb75a6f97baa01759ccda39b810c5", new AppOperator_Bean(createLogger, crdDeployer, createLogger));
    
    beans.put("c5dc3e65248923b11d9d0a0a24f6551aa573a324", new SparkClusterOperator_Bean(createLogger, crdDeployer, createLogger));
    
    // The client bean comes after the config bean because it takes both the producer bean and the
    // config bean, and the config bean in turn depends on the producer.
    final Supplier config = (Supplier)beans.get("bdf5f5f79fa56b1e2717c7d2268861de228379f4");
    beans.put("72d9ccfe9f15367f8edad75e70e7f729a9d112af", new KubernetesClientProducer_ProducerMethod_kubernetesClient_a22f7caa17bd98380e4f38d941de1bca98b44f84_Bean(kubernetesClientProducer, config));
    beans.put("dbf1993ec212e2fe67e79bbe5aaa6fa38a029def", new ActivateRequestContextInterceptor_Bean());
  }
}
