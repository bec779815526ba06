/*
 * Tests GapUtil, XmlUtils, DataUtil, NwwFilterServlet and AppCPServerImpl without a servlet
 * container. request builds HttpServletRequest dynamic proxies. One test runs a small Jetty
 * handler as the platform's web service, pointing NwwConstants at it for that test only.
 */
package nww.ixsator;

import com.ixsator.webservice.server.impl.AppCPServerImpl;
import com.ixsator.webservice.util.Base64Util;
import com.ixsator.webservice.util.DataUtil;
import com.ixsator.webservice.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nww.ixsator.servlet.NwwFilterServlet;
import nww.ixsator.utils.GapUtil;
import nww.ixsator.utils.NwwConstants;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.IO;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GapUtilTest {

    /** a request to url with these parameters, as the container would hand it in */
    private static HttpServletRequest request(String url, Map<String, String[]> params) {
        // The proxy answers only the listed methods, and every other call returns null, for
        // example getHeader or getQueryString. An unlisted method with a primitive return type
        // throws NullPointerException, because null cannot unbox.
        return (HttpServletRequest) Proxy.newProxyInstance(GapUtilTest.class.getClassLoader(),
                new Class[]{HttpServletRequest.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRequestURL": return new StringBuffer(url);
                        case "getParameterMap": return params;
                        case "getContextPath": return "/ajsys";
                        case "getScheme": return "http";
                        case "getServerName": return "localhost";
                        case "getServerPort": return 8080;
                        default: return null;
                    }
                });
    }

    @Test
    public void xmlKeepsNestingEscapesAndEmptyElements() {
        Map<String, Object> data = new HashMap<String, Object>();
        // The text contains all three escaped characters plus both quote kinds, which must come
        // back unchanged.
        data.put("text", "a<b>&'c\"");
        data.put("params", Collections.singletonMap("k", "v"));
        data.put("empty", new HashMap<String, String>());
        String xml = XmlUtils.converterKitData(data);
        assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='UTF-8' ?>\n<kitdata>\n"));
        Map back = XmlUtils.xml2map(xml);
        assertEquals("a<b>&'c\"", back.get("text"));
        assertEquals(Collections.singletonMap("k", "v"), back.get("params"));
        // assertSame depends on xml2map returning the literal "" for an empty element.
        assertSame("", back.get("empty"));
    }

    @Test
    public void postToMsgSendsFlatParametersAndWritesTheMessage() throws Exception {
        StringBuilder received = new StringBuilder();
        Server platform = new Server(new InetSocketAddress("localhost", 0));
        platform.setHandler(new AbstractHandler() {
            @Override
            public void handle(String target, Request baseRequest, HttpServletRequest request,
                               HttpServletResponse response) throws IOException {
                // Marking the request handled stops Jetty from answering it with 404.
                baseRequest.setHandled(true);
                received.append(IO.toString(request.getInputStream()));
                // The CDATA inside return holds kitdata XML; postToMsg is expected to write out
                // its MESSAGE text, "answer".
                response.getWriter().write("<return><![CDATA[<kitdata><MESSAGE>answer</MESSAGE></kitdata>]]></return>");
            }
        });
        platform.start();
        // The platform URL is a static setting, so the old value is kept and restored in finally.
        String platformUrl = NwwConstants.NWW_PLATFORM_WEBSERVICE_URL;
        NwwConstants.NWW_PLATFORM_WEBSERVICE_URL = "http://localhost:"
                + ((ServerConnector) platform.getConnectors()[0]).getLocalPort() + "/service?wsdl";
        StringWriter written = new StringWriter();
        try {
            Map<String, String[]> params = new HashMap<String, String[]>();
            // a has two values and list has one empty value. This checks that the values are
            // joined as "1,2" and that the empty-valued key becomes methodName=list.
            params.put("a", new String[]{"1", "2"});
            params.put("list", new String[]{""});
            // The response proxy returns an autoflushing writer over written from getWriter, and
            // null from every other method.
            GapUtil.postToMsg(request("http://localhost:8080/ajsys/p.do", params),
                    (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class[]{HttpServletResponse.class}, (proxy, method, args) ->
                                    "getWriter".equals(method.getName()) ? new PrintWriter(written, true) : null));
        } finally {
            NwwConstants.NWW_PLATFORM_WEBSERVICE_URL = platformUrl;
            platform.stop();
        }
        assertEquals("answer", written.toString());
        // The platform saw the request body; its data element holds Base64 that decodes to the
        // kitdata XML sent.
        Matcher data = Pattern.compile("<data>(.*)</data>").matcher(received);
        assertTrue(received.toString(), data.find());
        Map sent = XmlUtils.xml2map(Base64Util.decode(data.group(1)));
        assertEquals("1,2", sent.get("a"));
        assertEquals("list", sent.get("methodName"));
        assertEquals("http://localhost:8080/ajsys", sent.get("basePath"));
        assertEquals("http://localhost:8080/ajsys/p.do", sent.get("url"));
    }

    @Test
    public void savePostFileStaysInsideTheSavePath() throws IOException {
        File dir = new File("target/nww_files");
        dir.mkdirs();
        // The directory is emptied first so the count below sees only files this test wrote.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        GapUtil.savePostFile("a.txt", Base64Util.encode("hello"));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
        // A null name is expected to give a file named by a 14-digit timestamp, making two files
        // in all.
        GapUtil.savePostFile(null, Base64Util.encode("unnamed"));
        assertEquals(2, dir.listFiles((d, name) -> name.matches("\\d{14}") || name.equals("a.txt")).length);
        // A name that climbs out with .. must not create a file beside the save directory.
        GapUtil.savePostFile("../outside.txt", Base64Util.encode("no"));
        assertFalse(new File("target/outside.txt").exists());
    }

    @Test
    public void requestParametersBecomeTextOrJsonArrays() {
        Map<String, String[]> params = new HashMap<String, String[]>();
        params.put("one", new String[]{"1"});
        params.put("many", new String[]{"1", "2"});
        // A single value stays plain, several values become a JSON array, and a key whose only
        // value is empty is left out.
        params.put("empty", new String[]{""});
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("one", "1");
        expected.put("many", "[\"1\",\"2\"]");
        assertEquals(expected, DataUtil.getRequestParameter(request("http://localhost:8080/ajsys/a.do", params)));
    }

    @Test
    public void wxRequestIsFlaggedInTheUrlOrByABareParameter() {
        NwwFilterServlet servlet = new NwwFilterServlet();
        Map<String, String[]> none = Collections.emptyMap();
        // A wx path segment flags the request, and so does a wx parameter with an empty value; the
        // same parameter with the value 1 does not.
        assertTrue(servlet.isWxUrlRequest(request("http://localhost:8080/ajsys/api/wx/a", none), "wx"));
        assertTrue(servlet.isWxUrlRequest(request("http://localhost:8080/ajsys/api/a",
                Collections.singletonMap("wx", new String[]{""})), "wx"));
        assertFalse(servlet.isWxUrlRequest(request("http://localhost:8080/ajsys/api/a",
                Collections.singletonMap("wx", new String[]{"1"})), "wx"));
    }

    @Test
    public void appCPServerImplMainPrintsTheSample() {
        String out = GapRoundTripTest.printed(() -> AppCPServerImpl.main(new String[0]));
        // AppCPServerImpl.main is expected to print a kitdata sample containing test=abc and
        // nobase=q.
        assertTrue(out, out.contains("<kitdata>") && out.contains("test=abc") && out.contains("nobase=q"));
    }
}
