/*
 * Integration tests that start the webapp from src/main/webapp in embedded Jetty on a free port,
 * and StubServer on port 8090 pointed at the webapp's AppCPServer WSDL. Requests then go through
 * both. Most assertions read the echoed method, path, query, Content-Type and body to see how a
 * request was rewritten on its way across. The servers and base are static, set once in start, and
 * shared by every test. One test changes a global switch and restores it.
 */
package nww.ixsator;

import com.alibaba.fastjson.JSON;
import com.ixsator.webservice.server.AppCPServerDelegate;
import com.ixsator.webservice.server.AppCPServerService;
import com.ixsator.webservice.util.Base64Util;
import com.ixsator.webservice.util.HttpUtils;
import com.ixsator.webservice.util.ResourceUtil;
import com.ixsator.webservice.util.SendUtil;
import com.ixsator.webservice.util.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.xml.ws.WebServiceException;

import nww.ixsator.utils.GapUtil;
import nww.ixsator.utils.NwwConstants;
import nww.stubs.StubServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.IO;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The webapp started from its own web.xml, with the stand-ins on the port that nwwConfig.properties names.
 */
public class GapRoundTripTest {

    private static Server webapp;
    private static Server stubs;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Parent loader priority makes the webapp load classes such as NwwConstants from the
        // test's class loader. The static settings the tests read and change are therefore the
        // ones the webapp uses.
        WebAppContext context = new WebAppContext("src/main/webapp", "/ajsys");
        context.setParentLoaderPriority(true);
        // Port 0 asks for a free port; the actual port is read back from the connector after
        // start.
        webapp = new Server(new InetSocketAddress("localhost", 0));
        webapp.setHandler(context);
        webapp.start();
        base = "http://localhost:" + ((ServerConnector) webapp.getConnectors()[0]).getLocalPort() + "/ajsys";
        // StubServer needs the WSDL URL of the running webapp, so it can only start once base is
        // known.
        stubs = StubServer.start(8090, base + "/services/AppCPServer?wsdl");
    }

    @AfterClass
    public static void stop() throws Exception {
        stubs.stop();
        webapp.stop();
    }

    /**
     * Returns the status, a newline, then the reply body, for example "404\n...". Replies of 400
     * and up are read from the error stream so they can be asserted as text. Without a body, no
     * Content-Type is sent.
     */
    private static String call(String method, String path, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        if (body != null) {
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = conn.getResponseCode();
        return status + "\n" + IO.toString(status < 400 ? conn.getInputStream() : conn.getErrorStream());
    }

    @Test
    public void settingsAreReadAtStart() {
        assertTrue(NwwConstants.isMasterFilterOpen());
        assertEquals(ResourceUtil.getConfigByName("nww_platform_webservice_csg_token"), NwwConstants.getPlatformToken());
        assertEquals(ResourceUtil.getConfigByName("nww_platform_webservice_url"), NwwConstants.getPlatformWebserviceUrl());
        assertEquals(ResourceUtil.getConfigByName("nww_webservice_send_post_url"), NwwConstants.NWW_WEBSERVICE_SEND_POST_URL);
    }

    @Test
    public void getAndPostCrossTheGap() throws IOException {
        String get = call("GET", "/test.do?a=1&b=x%26y", null, null);
        // Finding b=x%26y checks that the encoded ampersand arrives still encoded instead of
        // splitting into a new parameter.
        assertTrue(get, get.startsWith("200\nmethod=GET\npath=/ajsys/test.do\n"));
        assertTrue(get, get.contains("a=1") && get.contains("b=x%26y"));

        String form = call("POST", "/form.do", "application/x-www-form-urlencoded", "u=1&v=2");
        assertTrue(form, form.startsWith("200\nmethod=POST\npath=/ajsys/form.do\n"));
        assertTrue(form, form.contains("u=1") && form.contains("v=2"));
    }

    @Test
    public void requestsOfEachKindKeepTheirShape() throws IOException {
        // A bare GET is expected to arrive with query and Content-Type both null and an empty
        // body.
        assertEquals("200\nmethod=GET\npath=/ajsys/test.do\nquery=null\ncontentType=null\nbody=\n",
                call("GET", "/test.do", null, null));
        // The newline inside the JSON body must survive unchanged.
        assertTrue(call("POST", "/json.do", "application/json", "{\"n\":\n1}").endsWith("\nbody={\"n\":\n1}\n"));
        // Methods other than GET and POST get status 200 and this fixed text instead of being
        // passed on.
        assertEquals("200\nonly support POST and GET", call("PUT", "/x.do", null, null));
    }

    @Test
    public void gzipReplyIsRecompressed() throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "text/xml");
        headers.put("Accept-Encoding", "gzip");
        // The body is Base64 as sendPostBodyRequest requires. The reply headers show the reply
        // stayed gzip, while content is already the decompressed text.
        Map<String, Object> reply = HttpUtils.sendPostBodyRequest(base + "/x.do", headers,
                Base64Util.encode("<a>1</a>"), "UTF-8", "UTF-8");
        assertEquals("gzip", ((Map) reply.get("headers")).get("Content-Encoding"));
        assertTrue(Base64Util.decode((String) reply.get("content")).endsWith("\nbody=<a>1</a>\n"));
        // long enough that the business system's gzip and ours differ in length
        String json = "{\"a\":\"" + String.join("", Collections.nCopies(300, "x")) + "\"}";
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/x.do").openConnection();
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        conn.setDoOutput(true);
        conn.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        byte[] gzip = IO.readBytes(conn.getInputStream());
        // Any declared Content-Length must equal the bytes actually read. This fails if a length
        // is passed on with a body that was compressed again to a different size.
        assertTrue(conn.getContentLength() < 0 || conn.getContentLength() == gzip.length);
        assertTrue(IO.toString(new GZIPInputStream(new ByteArrayInputStream(gzip))).endsWith("\nbody=" + json + "\n"));
    }

    @Test
    public void switchOffOrMarkerGoesDownTheChain() throws IOException {
        // A request already carrying the IS_FROM_NWW_FILTER marker is expected to go down the
        // local chain, which answers 404 for this path, instead of crossing.
        assertTrue(call("GET", "/test.do?IS_FROM_NWW_FILTER=IS_FROM_NWW_FILTER", null, null).startsWith("404"));
        // The flag is static and shared with the webapp, so it is reset in finally; otherwise
        // later tests would run with the filter off.
        NwwConstants.NWW_MASTER_FILTER_ISOPEN = false;
        try {
            assertTrue(call("GET", "/test.do", null, null).startsWith("404"));
        } finally {
            NwwConstants.NWW_MASTER_FILTER_ISOPEN = true;
        }
    }

    @Test
    public void vssServer1AnswersThroughTheGeneratedClient() throws IOException {
        String wsdl = IO.toString(new URL(base + "/services/AppCPServer?wsdl").openStream());
        assertTrue(wsdl.contains("service name=\"AppCPServerService\"") && wsdl.contains("port name=\"AppCPServerPort\""));

        Map<String, Object> request = new HashMap<String, Object>();
        request.put("url", "http://outer/ajsys/v.do");
        request.put("basePath", "http://outer/ajsys");
        request.put("method", "GET");
        request.put("headers", Collections.singletonMap("Accept", "*/*"));
        request.put("params", Collections.singletonMap("k", "v"));
        AppCPServerDelegate port = new AppCPServerService(new URL(base + "/services/AppCPServer?wsdl")).getAppCPServerPort();
        // data is the Base64 of the kitdata XML. The answer is kitdata XML whose VSSID echoes the
        // third argument, with a 14-digit TIME and a MESSAGE that is Base64 JSON whose content is
        // itself Base64.
        String answer = port.vssServer1(Base64Util.encode(XmlUtils.converterKitData(request)), NwwConstants.getPlatformToken(), "V1");
        Map rs = XmlUtils.xml2map(answer);
        assertEquals("00", rs.get("CODE"));
        assertEquals("V1", rs.get("VSSID"));
        assertTrue(((String) rs.get("TIME")).matches("\\d{14}"));
        Map message = JSON.parseObject(Base64Util.decode((String) rs.get("MESSAGE")));
        assertTrue(Base64Util.decode((String) message.get("content")).startsWith("method=GET\npath=/ajsys/v.do\nquery=k=v\n"));
        try {
            // A wrong token must end in a SOAP fault, which the client raises as a
            // WebServiceException.
            port.vssServer1(Base64Util.encode(XmlUtils.converterKitData(request)), "wrong", "V2");
            throw new AssertionError("a wrong token was accepted");
        } catch (WebServiceException expected) {
        }

        request.put("method", "POST");
        request.put("headers", Collections.singletonMap("content-type", "application/json"));
        request.put("body", Base64Util.encode("{}"));
        // The POST case calls mapToRequest directly, with the body given as Base64; the echoed
        // body must close the reply.
        assertTrue(Base64Util.decode((String) GapUtil.mapToRequest(request).get("content")).endsWith("\nbody={}\n"));
    }

    @Test
    public void apiRequestIsPostedToTheGateway() throws IOException {
        // A GET under /api/ is expected to reach the gateway as a POST with the context path
        // removed. The bare flag list stays in the query and also appears as methodName=list.
        String reply = call("GET", "/api/user/list?id=7&list", null, null);
        assertTrue(reply, reply.startsWith("200\nmethod=POST\npath=/api/user/list\nquery=list\n"));
        assertTrue(reply, reply.contains("id=7") && reply.contains("methodName=list"));
        String flags = call("GET", "/api/a?x&y", null, null);
        // With two bare flags, either order is accepted.
        assertTrue(flags, flags.matches("(?s)200\nmethod=POST\npath=/api/a\nquery=(x&y|y&x)\n.*"));
        // A raw HTTP/1.0 request sends a foreign Host header, and the forwarded path must still be
        // /api/a.
        try (Socket socket = new Socket("localhost", new URL(base).getPort())) {
            socket.getOutputStream().write("GET /ajsys/api/a HTTP/1.0\r\nHost: api.example\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            assertTrue(IO.toString(socket.getInputStream()).contains("\npath=/api/a\n"));
        }
    }

    @Test
    public void msgToPostReplaysTheFormWithTheMarker() {
        Map<String, String> message = new HashMap<String, String>();
        message.put("url", "http://outer/ajsys/a/b.do");
        message.put("basePath", "http://outer/ajsys");
        message.put("x", "1");
        // The reply should show a POST to the url's path that carries the other entries as form
        // fields plus the marker parameter.
        String reply = GapUtil.msgToPost(message);
        assertTrue(reply, reply.startsWith("method=POST\npath=/ajsys/a/b.do\n"));
        assertTrue(reply, reply.contains("IS_FROM_NWW_FILTER=IS_FROM_NWW_FILTER") && reply.contains("x=1"));
    }

    /** what a main prints */
    static String printed(Runnable main) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // System.out is global, so output from any thread during main lands in the buffer. It is
        // restored in finally even if main throws.
        System.setOut(new PrintStream(out));
        try {
            main.run();
        } finally {
            System.setOut(stdout);
        }
        // toString uses the default charset, the same one the PrintStream was built with.
        return out.toString();
    }

    @Test
    public void sendUtilMainPrintsThePlatformsReply() {
        String out = printed(() -> SendUtil.main(new String[0]));
        // SendUtil.main is expected to print rsXml= followed by XML whose rs root contains a CODE
        // element.
        assertTrue(out, out.matches("(?s)rsXml=<\\?xml.*<rs>.*<CODE>.*</rs>\\s*"));
    }
}
