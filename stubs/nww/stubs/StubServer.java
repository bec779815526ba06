package nww.stubs;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerList;

/**
 * Stand-in for the outside programs of the gap, on one local port (8090, as nwwConfig.properties says):
 * the gap platform under /nwwplatform/ and the business system / app gateway for every other path.
 */
public class StubServer {

    public static Server start(int port, String vssWsdlUrl) throws Exception {
        Server server = new Server(new InetSocketAddress("localhost", port));
        server.setHandler(new HandlerList(new PlatformStub(vssWsdlUrl), new BusinessStub()));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.getInteger("stub.port", 8090),
                System.getProperty("vss.wsdl", "http://localhost:8080/ajsys/services/AppCPServer?wsdl")).join();
    }
}
