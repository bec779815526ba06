/*
 * Carries HTTP traffic across a network gate in two halves. On the receiving side, postToMsg and
 * requestToMsg capture a servlet request into a map (URL, base path, and in requestToMsg also the
 * method, headers and either the body or the parameters). They pass the map to
 * SendUtil.sendCsgMessage and write the reply back to the client. On the forwarding side,
 * msgToPost and mapToRequest take such a map, replace the base path with
 * NwwConstants.NWW_WEBSERVICE_SEND_POST_URL, mark it with NwwFilter.IS_FROM_NWW_FILTER and replay
 * it through HttpUtils. Request bodies and response content travel Base64-encoded. savePostFile
 * writes a decoded Base64 file under a configured directory.
 */
package nww.ixsator.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsator.webservice.util.Base64Util;
import com.ixsator.webservice.util.DataUtil;
import com.ixsator.webservice.util.HttpUtils;
import com.ixsator.webservice.util.ResourceUtil;
import com.ixsator.webservice.util.SendUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nww.ixsator.filter.NwwFilter;

import org.apache.log4j.Logger;

/**
 * 网络安全应用主机网闸处理的工具
 */
public class GapUtil {
    /**
     * Shared by every method; the debug lines log full URLs, parameter values, bodies and decoded
     * response content.
     */
    private static Logger nwwLog = Logger.getLogger("nwwLog");

    public static void postToMsg(HttpServletRequest request,
                                 HttpServletResponse response) throws IOException {
        StringBuffer url = request.getRequestURL();
        String path = request.getContextPath();
        String basePath = request.getScheme() + "://"
                + request.getServerName() + ":" + request.getServerPort()
                + path;
        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("url", url.toString());
        data.put("basePath", basePath);
        nwwLog.debug("postToMsg   url:" + url);
        nwwLog.debug("postToMsg   basePath:" + basePath);

        //post和get的参数
        Map<String, String[]> reqMap = request.getParameterMap();
        // Multiple values for one name are joined with commas, so a=[1,2] becomes "1,2". A
        // parameter with no value, such as "?doQuery", is stored under "methodName" with its name
        // as the value. If there are several such parameters, the last one iterated overwrites the
        // earlier ones.
        if (reqMap != null && !reqMap.isEmpty()) {
            Iterator<String> itr = reqMap.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                String[] obj = reqMap.get(key);
                StringBuffer objStr = new StringBuffer();
                if (obj != null && obj.length > 0) {
                    for (int i = 0; i < obj.length; i++) {
                        objStr.append(obj[i]);
                        if (i < obj.length - 1) {
                            objStr.append(",");
                        }
                    }
                }
                if ("".equals(objStr.toString())) {
                    data.put("methodName", key);
                    nwwLog.debug("postToMsg map ---->  methodName:" + key);
                } else {
                    data.put(key, objStr.toString());
                    nwwLog.debug("postToMsg map ---->  " + key + ":" + objStr.toString());
                }
            }
        }

        //发送消息  返回消息的数据
        Map rsMap = SendUtil.sendCsgMessage(data);
        // The reply must hold a String under "MESSAGE". It is written to the client unchanged as
        // UTF-8 text/html.
        String message = (String) rsMap.get("MESSAGE");
        nwwLog.debug("sendCsgMessage  返回的结果  MESSAGE:" + message);

        //发送响应信息
        response.setHeader("Content-type", "text/html;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(message);
    }

    public static String msgToPost(Map postParam) {
        String url = (String) postParam.get("url");
        postParam.put(NwwFilter.IS_FROM_NWW_FILTER, NwwFilter.IS_FROM_NWW_FILTER);
        String basePath = (String) postParam.get("basePath");
        //替换成实际请求的URL地址
        if (url.indexOf(basePath) >= 0) {
            url = url.replace(basePath, NwwConstants.NWW_WEBSERVICE_SEND_POST_URL);
        }
        nwwLog.debug("sendPostRequest  URL:" + url);

        return HttpUtils.sendPostRequest(url, postParam, "UTF-8", "UTF-8");
    }

    /**
     * 保存base64码的文件
     *
     * @param fileName   文件名，为空时使用当前时间
     * @param base64File 文件的base64编码
     */
    public static void savePostFile(String fileName, String base64File) {
        // The directory comes from the configuration. When the setting is missing or empty,
        // uploadPath stays "" and the file path becomes "/" + fileName.
        String fileSavePath = ResourceUtil.getConfigByName("webservice_file_save_path");
        String uploadPath = "";
        if (fileSavePath != null && !"".equals(fileSavePath)) {
            uploadPath = fileSavePath;
        }
        File uploadDir = new File(uploadPath);
        if (!uploadDir.exists()) {
            // mkdir creates only the last directory level, so the parent directory must already
            // exist.
            uploadDir.mkdir();
        }

        if (null == fileName || "".equals(fileName)) {
            // Default names use "yyyyMMddHHmmss", so they have a resolution of one second.
            fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        }
        String filePath = uploadPath + "/" + fileName;
        // A name that resolves outside the save directory, such as "../x", is logged and the save
        // is skipped.
        if (!isInsideDir(uploadPath + "/", filePath)) {
            nwwLog.error("savePostFile file name is outside the save path: " + fileName);
            return;
        }
        DataUtil.saveBase64File(base64File, filePath);
    }

    /**
     * Both paths are canonicalized, which resolves "." and ".." segments. A separator is then
     * appended to the base so that "/data/up" cannot match "/data/upload/x". Example: dir
     * "/data/up/" and file "/data/up/../etc/p" give "/data/etc/p", which does not start with
     * "/data/up/", so the result is false. An IOException also yields false.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static void requestToMsg(HttpServletRequest request,
                                    HttpServletResponse response) throws IOException {
        StringBuffer url = request.getRequestURL();
        String path = request.getContextPath();
        String basePath = request.getScheme() + "://"
                + request.getServerName() + ":" + request.getServerPort()
                + path;
        String method = request.getMethod();

        Map<Object, Object> data = new HashMap<Object, Object>();
        data.put("url", url.toString());
        data.put("basePath", basePath);
        data.put("method", method);

        nwwLog.debug("requestToMsg   url:" + url);
        nwwLog.debug("requestToMsg   basePath:" + basePath);
        nwwLog.debug("requestToMsg   method:" + method);

        //request header
        data.put("headers", getReqHeaderMap(request));

        //request content
        String requestContentType = request.getHeader("Content-Type");
        // Only a POST whose Content-Type starts with application/json or text/xml carries its raw
        // body. GET requests, form posts and every other case send flattened parameters instead.
        // mapToRequest applies the same test when choosing how to replay the request.
        if (method.equals("POST") && requestContentType != null &&
                (requestContentType.startsWith("application/json") ||
                        requestContentType.startsWith("text/xml"))) {
            data.put("body", getReqBody(request));
        } else {
            data.put("params", getReqParameterMap(request));
        }

        //发送消息  返回消息的数据
        Map rsMap = SendUtil.sendCsgMessage(data);

        // MESSAGE is Base64 of a JSON object. Jackson throws if the decoded text does not parse as
        // a map. The map's "headers" and "content" keys are then consumed by wrapperResponse.
        String messageJson = Base64Util.decode(rsMap.get("MESSAGE").toString());

        ObjectMapper mapper = new ObjectMapper();
        Map<String, Object> responseMsgMap =
                mapper.readValue(messageJson, new TypeReference<Map<String, Object>>() {
                });

        nwwLog.debug("sendCsgMessage  返回的结果  MESSAGE:" + responseMsgMap);

        //发送响应信息
        wrapperResponse(response, responseMsgMap);
    }

    /**
     * The replay side of requestToMsg. It applies the same URL rewrite and marker as msgToPost,
     * then dispatches on "method". The original header map is forwarded unchanged, and the
     * returned map is whatever HttpUtils produces. The "method" and "url" keys must be present.
     */
    public static Map<String, Object> mapToRequest(Map requestMap) {
        String url = (String) requestMap.get("url");
        requestMap.put(NwwFilter.IS_FROM_NWW_FILTER, NwwFilter.IS_FROM_NWW_FILTER);
        String basePath = (String) requestMap.get("basePath");
        //替换成实际请求的URL地址
        if (url.indexOf(basePath) >= 0) {
            url = url.replace(basePath, NwwConstants.NWW_WEBSERVICE_SEND_POST_URL);
        }
        String method = requestMap.get("method").toString();
        nwwLog.debug("mapToRequest  URL:" + url + " method:" + method);

        //request header
        Map<String, String> headers = (Map<String, String>) requestMap.get("headers");

        //post request
        if (method.equals("POST")) {
            //post body request
            // 头名不区分大小写（HTTP/2 的头名为小写）
            Map<String, String> caseInsensitiveHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // The case-insensitive copy is used only to look up Content-Type, so "content-type"
            // from an HTTP/2 client is still found. Headers must be non-null at this point.
            caseInsensitiveHeaders.putAll(headers);
            String contentType = caseInsensitiveHeaders.get("Content-Type");
            if (contentType != null &&
                    (contentType.startsWith("application/json") ||
                            contentType.startsWith("text/xml"))) {
                String body = (String) requestMap.get("body");
                nwwLog.debug("mapToRequest request post body: " + body);
                return HttpUtils.sendPostBodyRequest(url, headers, body, "UTF-8", "UTF-8");
            }
            //basic post form request
            else {
                Map<String, String> requestParamMap = null;
                if (requestMap.get("params") != "") {
                    requestParamMap = (Map<String, String>) requestMap.get("params");
                }
                nwwLog.debug("mapToRequest request post params: " + requestParamMap);
                return HttpUtils.sendPostFormRequest(url, headers, requestParamMap, "UTF-8", "UTF-8");
            }
        }
        //get request
        else if (method.equals("GET")) {
            Map<String, String> requestParamMap = null;
            if (requestMap.get("params") != "") {
                requestParamMap = (Map<String, String>) requestMap.get("params");
            }
            nwwLog.debug("mapToRequest request get params: " + requestParamMap);
            return HttpUtils.sendGetRequest(url, headers, requestParamMap, "UTF-8");
        }
        //other request
        else {
            // Any method other than POST and GET gets a reply holding only Base64 "content" and no
            // headers. wrapperResponse then writes that text with no copied headers.
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("content", Base64Util.encode("only support POST and GET"));
            return resultMap;
        }

    }

    /**
     * Only one value is kept per name, because getHeader returns the first value when a header is
     * repeated.
     */
    private static Map<String, String> getReqHeaderMap(HttpServletRequest request) {
        Map<String, String> headerMap = new HashMap<>();
        Enumeration<String> headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) {
            String key = headerNames.nextElement();
            String value = request.getHeader(key);
            headerMap.put(key, value);
            nwwLog.debug("request Header " + key + " : " + value);
        }
        return headerMap;
    }

    /**
     * Reads the whole body as text using the request's character encoding and returns it
     * Base64-encoded. The reader is closed even if reading fails.
     */
    private static String getReqBody(HttpServletRequest request) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = request.getReader();
        try {
            char[] buffer = new char[8192];
            int length;
            // read as is, so line breaks in the body are kept
            while ((length = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, length);
            }
        } finally {
            reader.close();
        }
        nwwLog.debug("post body: " + sb.toString());
        return Base64Util.encode(sb.toString());
    }

    /**
     * Uses the same flattening rules as postToMsg, including the "methodName" entry for value-less
     * parameters, but builds a String map for JSON transport.
     */
    private static Map<String, String> getReqParameterMap(HttpServletRequest request) {
        Map<String, String> requestParamMap = new HashMap<>();
        //post和get的参数
        Map<String, String[]> reqMap = request.getParameterMap();
        if (reqMap != null && !reqMap.isEmpty()) {
            Iterator<String> itr = reqMap.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                String[] obj = reqMap.get(key);
                StringBuffer objStr = new StringBuffer();
                if (obj != null && obj.length > 0) {
                    for (int i = 0; i < obj.length; i++) {
                        objStr.append(obj[i]);
                        if (i < obj.length - 1) {
                            objStr.append(",");
                        }
                    }
                }
                if ("".equals(objStr.toString())) {
                    requestParamMap.put("methodName", key);
                    nwwLog.debug("param map ---->  methodName:" + key);
                } else {
                    requestParamMap.put(key, objStr.toString());
                    nwwLog.debug("param map ---->  " + key + ":" + objStr.toString());
                }
            }
        }
        return requestParamMap;
    }

    private static void wrapperResponse(HttpServletResponse response,
                                        Map<String, Object> responseMsgMap) throws IOException {

        Map<String, String> responseHeaderMap = (Map<String, String>) responseMsgMap.get("headers");
        if (responseHeaderMap != null) {
            for (Map.Entry<String, String> entry : responseHeaderMap.entrySet()) {
                // Transfer-Encoding and Content-Length are skipped because the container decides
                // chunking and length for the body written here.
                if (!entry.getKey().equals("Transfer-Encoding") && !entry.getKey().equals("Content-Length")) {
                    response.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        // The content key must hold Base64 text.
        String responseContent = Base64Util.decode((String) responseMsgMap.get("content"));
        nwwLog.debug("dmz get response decode content: " + responseContent);
        // When the upstream reply was gzip, content is recompressed so it matches the copied
        // Content-Encoding header.
        if (responseHeaderMap != null
                && "gzip".equals(responseHeaderMap.get("Content-Encoding"))) {
            nwwLog.debug("dmz use GZIPOutputStream to write response content");

            GZIPOutputStream gzipOS = null;
            try {
                gzipOS = new GZIPOutputStream(response.getOutputStream());
                // The text is re-encoded as UTF-8 before compression. Closing the stream writes
                // the gzip trailer, so the close in finally is needed for a complete body.
                gzipOS.write(responseContent.getBytes("UTF-8"));
            } finally {
                if (gzipOS != null) {
                    gzipOS.close();
                }
            }
        } else {
            nwwLog.debug("dmz use ServletOutputStream to write response content");
            ServletOutputStream out = response.getOutputStream();
            // The bytes are always UTF-8, whatever charset a copied Content-Type header declares.
            out.write(responseContent.getBytes("UTF-8"));
        }
    }
}
