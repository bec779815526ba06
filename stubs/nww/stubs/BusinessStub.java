package nww.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.IO;

/**
 * Stand-in for the business system and the app gateway: answers any request with its method, path,
 * query, Content-Type and body. An XML request is answered as XML; a reply is gzip-compressed, at the
 * fastest level as web servers often do, when the caller accepts gzip.
 */
public class BusinessStub extends AbstractHandler {

    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        baseRequest.setHandled(true);
        String contentType = request.getContentType();
        String echo = "method=" + request.getMethod() + "\npath=" + request.getRequestURI()
                + "\nquery=" + request.getQueryString() + "\ncontentType=" + contentType
                + "\nbody=" + IO.toString(request.getInputStream(), StandardCharsets.UTF_8) + "\n";
        boolean xml = contentType != null && contentType.startsWith("text/xml");
        response.setContentType(xml ? "text/xml;charset=UTF-8" : "text/plain;charset=UTF-8");
        OutputStream out = response.getOutputStream();
        if (String.valueOf(request.getHeader("Accept-Encoding")).contains("gzip")) {
            response.setHeader("Content-Encoding", "gzip");
            out = new GZIPOutputStream(out) {
                {
                    def.setLevel(Deflater.BEST_SPEED);
                }
            };
        }
        out.write(echo.getBytes(StandardCharsets.UTF_8));
        out.close();
    }
}
