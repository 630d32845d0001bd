/*
 * Stand-in for the Kubernetes API server, for local runs and tests only: it is not Kubernetes.
 * It starts the fabric8 mock server in CRUD mode over plain http on 127.0.0.1, which stores
 * custom resources, deployments, services and pods and serves watches over websocket.
 */
package io.pellelix.stubs;

import io.fabric8.kubernetes.client.server.mock.KubernetesCrudDispatcher;
import io.fabric8.kubernetes.client.server.mock.KubernetesMockServer;
import io.fabric8.mockwebserver.Context;
import io.fabric8.mockwebserver.MockWebServer;
import io.fabric8.mockwebserver.http.MockResponse;
import io.fabric8.mockwebserver.http.RecordedRequest;

import java.net.InetAddress;
import java.util.HashMap;

public class KubernetesStandIn {

    /** Usage: KubernetesStandIn PORT. Serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        KubernetesCrudDispatcher dispatcher = new KubernetesCrudDispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Older clients post to collection URLs with a trailing slash (".../pods/"); the
                // CRUD dispatcher only knows the path without it.
                String path = request.getPath().replaceFirst("/(\\?|$)", "$1");
                return super.dispatch(new RecordedRequest(request.getHttpVersion(), request.method(), path,
                        request.getHeaders(), request.getBody()));
            }
        };
        // Objects are only stored and returned: unlike a real API server, no controller acts on
        // them, so a created deployment never gets pods, and requests need no credentials.
        KubernetesMockServer server = new KubernetesMockServer(new Context(), new MockWebServer(), new HashMap<>(), dispatcher, false);
        server.init(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        System.out.println("Kubernetes stand-in listening on http://127.0.0.1:" + args[0]);
    }
}
