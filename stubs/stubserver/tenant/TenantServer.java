// Stand-in for the tenant server: the app's backend at BaseInfo.URL (its sapi/, api2/ and napi/
// REST API), which cannot be had here. It listens on the loopback interface, keeps its data in a
// Directory (accounts with passwords, sessions, SMS codes, enterprises with their home tabs and
// apps) and answers through a Router to which each feature adds its endpoints (LaunchEndpoints
// for the launch path, HomeEndpoints for the home tabs). The app is pointed at it by the debug
// backend switch ("doraemonkit_app_url"); the tests start it themselves, and `main` starts it for
// a manual run.
package stubserver.tenant;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TenantServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final Router router;
    private final Directory directory;

    private TenantServer(HttpServer http, ExecutorService executor, Router router, Directory directory) {
        this.http = http;
        this.executor = executor;
        this.router = router;
        this.directory = directory;
    }

    /** Starts a server on a loopback port (0: any free one) with the given data. */
    public static TenantServer start(int port, Directory directory) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Router router = new Router(directory);
        LaunchEndpoints.register(router);
        ChatEndpoints.register(router);
        MessageCenterEndpoints.register(router);
        HomeEndpoints.register(router);
        BaseEndpoints.register(router);
        OrgEndpoints.register(router);
        PortalEndpoints.register(router);
        AccountEndpoints.register(router);
        FeatureEndpoints.register(router);
        CoreflowEndpoints.register(router);
        ZendaFenEndpoints.register(router);
        MessageSocket.register(router);
        http.createContext("/", router);
        ExecutorService executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return new TenantServer(http, executor, router, directory);
    }

    /** The base URL to give the app, e.g. http://<loopback>:<port>. */
    public String url() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public Router router() {
        return router;
    }

    public Directory directory() {
        return directory;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Usage: TenantServer [port]. Serves the demo directory until the process is ended. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        TenantServer server = start(port, Directory.demo());
        System.out.println("tenant stand-in listening at " + server.url());
    }
}
