/*
 * Server side of vss_server1. It checks the token against the configured platform token, decodes
 * the Base64 data into XML, turns the XML into a map and passes that map to GapUtil.mapToRequest.
 * The returned map is written as JSON and Base64-encoded. It is then placed, with a code, the
 * caller's vssid and a timestamp, into a map that XmlUtils.converterKitData turns into the XML
 * string sent back.
 */
package com.ixsator.webservice.server.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsator.webservice.server.AppCPServerDelegate;
import com.ixsator.webservice.server.ObjectFactory;
import com.ixsator.webservice.util.Base64Util;
import com.ixsator.webservice.util.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.ws.WebServiceException;

import nww.ixsator.utils.GapUtil;
import nww.ixsator.utils.NwwConstants;

import org.apache.log4j.Logger;

@WebService(name = "AppCPServerDelegate",
        targetNamespace = "http://server.webservice.ixsator.com/")
@XmlSeeAlso({ObjectFactory.class})
public class AppCPServerImpl implements AppCPServerDelegate {

    private Logger nwwLog = Logger.getLogger("nwwLog");

    /**
     * Decodes the Base64 XML payload, replays it as the original request and
     * returns the Base64-encoded JSON result wrapped in an XML reply.
     */
    @Override
    @WebResult(targetNamespace = "http://server.webservice.ixsator.com/")
    @RequestWrapper(localName = "vss_server1", targetNamespace = "http://server.webservice.ixsator.com/", className = "com.ixsator.webservice.server.VssServer1")
    @WebMethod(operationName = "vss_server1", action = "vss_server1")
    @ResponseWrapper(localName = "vss_server1Response", targetNamespace = "http://server.webservice.ixsator.com/", className = "com.ixsator.webservice.server.VssServer1Response")
    public String vssServer1(
            @WebParam(name = "data", targetNamespace = "http://server.webservice.ixsator.com/")
                    String data,
            @WebParam(name = "token", targetNamespace = "http://server.webservice.ixsator.com/")
                    String token,
            @WebParam(name = "vssid", targetNamespace = "http://server.webservice.ixsator.com/")
                    String vssid
    ) {
        // The token is logged only as null or ***, which keeps its value out of the debug log.
        nwwLog.debug("vssServer1 收到参数 data:" + data + ";token:" + (token == null ? "null" : "***") + ";vssid:" + vssid);

        // 只接受与配置的平台 token 相同的请求
        if (token == null || !token.equals(NwwConstants.getPlatformToken())) {
            // This rejection happens before any decoding. A null token fails the first test, so
            // equals is never called on null.
            throw new WebServiceException("vssServer1 token 验证失败");
        }

        data = Base64Util.decode(data);

        Map dataMap = XmlUtils.xml2map(data);

        // The result map of this call is what the caller finally receives, inside MESSAGE.
        Map<String, Object> rs = GapUtil.mapToRequest(dataMap);
        nwwLog.debug("vssServer1 执行原来的请求返回结果 rs:" + rs);

        Map rsMap = new HashMap();
        // CODE is "00" on every path that gets this far, including the serialization fallback
        // below; VSSID is echoed unchanged, null included.
        rsMap.put("CODE", "00");
        rsMap.put("VSSID", vssid);
        try {
            rsMap.put("MESSAGE", Base64Util.encode(new ObjectMapper().writeValueAsString(rs)));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // On failure MESSAGE holds this plain text instead of Base64, so the reply is still
            // built and returned.
            rsMap.put("MESSAGE", "JsonProcessingException");
        }
        // Fourteen digits, year down to seconds, in the JVM's default time zone.
        rsMap.put("TIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));

        String rsXmlStr = XmlUtils.converterKitData(rsMap);
        nwwLog.debug("vssServer1 返回给外网的字符串 rsXmlStr:" + rsXmlStr);

        return rsXmlStr;
    }

    // Decodes a sample Base64 string and prints both the XML and the map xml2map builds from it,
    // so the two utilities can be tried outside a web container.
    public static void main(String[] args) {
        String base64Str = "PD94bWwgdmVyc2lvbj0nMS4wJyBlbmNvZGluZz0nVVRGLTgnID8+CjxraXRkYXRhPgo8YmFzZVBhdGg+aHR0cDovL2xvY2FsaG9zdDo4MDgwL2Fqc3lzLWZyb250PC9iYXNlUGF0aD4KPHRlc3Q+YWJjPC90ZXN0Pgo8bm9iYXNlPnE8L25vYmFzZT4KPHVybD5odHRwOi8vbG9jYWxob3N0OjgwODAvYWpzeXMtZnJvbnQvYXBpbnd3LmRvPC91cmw+Cjwva2l0ZGF0YT4=";

        String xmlStr = Base64Util.decode(base64Str);
        System.out.println(xmlStr);
        Map dataObj = XmlUtils.xml2map(xmlStr);
        System.out.println(dataObj.toString());

    }
}
