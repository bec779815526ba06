package nww.stubs;

import com.ixsator.webservice.server.AppCPServerService;
import com.ixsator.webservice.util.XmlUtils;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebServiceException;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.w3c.dom.Document;

/**
 * Stand-in for the gap platform's csg_message operation: relays data and token of each message to
 * vss_server1 through the generated client and answers the result in CDATA inside return.
 */
public class PlatformStub extends AbstractHandler {

    private final String vssWsdlUrl;
    private final AtomicLong vssIds = new AtomicLong();

    public PlatformStub(String vssWsdlUrl) {
        this.vssWsdlUrl = vssWsdlUrl;
    }

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        if (!target.startsWith("/nwwplatform/")) {
            return;
        }
        baseRequest.setHandled(true);
        Document envelope;
        try {
            envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(request.getInputStream());
        } catch (Exception e) {
            response.sendError(400, "not a csg_message envelope");
            return;
        }
        String data = envelope.getElementsByTagName("data").item(0).getTextContent();
        String token = envelope.getElementsByTagName("token").item(0).getTextContent();
        String result;
        try {
            result = new AppCPServerService(new URL(vssWsdlUrl)).getAppCPServerPort()
                    .vssServer1(data, token, "VSS" + vssIds.incrementAndGet());
        } catch (WebServiceException e) {
            // the inner side failed: answered in the same form, with a CODE other than 00
            Map<String, String> fault = new HashMap<String, String>();
            fault.put("CODE", "99");
            fault.put("MESSAGE", e.getMessage());
            result = XmlUtils.converterKitData(fault);
        }
        response.setContentType("text/xml;charset=UTF-8");
        response.getWriter().write("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:csg_messageResponse xmlns:ns2=\"http://service.com/\"><return><![CDATA[" + result
                + "]]></return></ns2:csg_messageResponse></soap:Body></soap:Envelope>");
    }
}
