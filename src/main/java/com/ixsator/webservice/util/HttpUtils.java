/*
 * Sends GET and POST requests through HttpURLConnection and returns the reply as a map. In that
 * map, "content" holds the reply text, decoded with the caller's charset and then re-encoded as
 * Base64, and "headers" holds each response header with its values joined by commas. The public
 * methods only build a query string or a body and pass it to send, which performs the exchange.
 * sendPostRequest is the only method that unwraps the Base64 back to plain text. I/O failures
 * surface as UncheckedIOException.
 */
package com.ixsator.webservice.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * http 请求工具：返回 map 的方法中 content 为应答文本的 Base64，headers 为应答的头
 */
public class HttpUtils {

    /**
     * 表单 POST，返回应答的文本
     */
    public static String sendPostRequest(String url, Map params, String reqCharset, String respCharset) {
        // Headers are null here, so the form Content-Type is the only header sent. A reply with no
        // body decodes to the empty string.
        Map<String, Object> rs = sendPostFormRequest(url, null, params, reqCharset, respCharset);
        return Base64Util.decode((String) rs.get("content"));
    }

    /**
     * @param body Base64 编码的请求体，解码后发送
     */
    public static Map<String, Object> sendPostBodyRequest(String url, Map<String, String> headers, String body,
                                                          String reqCharset, String respCharset) {
        // The Base64 body is decoded as UTF-8 text, and send re-encodes it with reqCharset. No
        // Content-Type is added, so any Content-Type must come in headers.
        return send(url, "POST", headers, null, Base64Util.decode(body), reqCharset, respCharset);
    }

    public static Map<String, Object> sendPostFormRequest(String url, Map<String, String> headers, Map params,
                                                          String reqCharset, String respCharset) {
        // The charset in the Content-Type is the same one toQuery encodes with and send writes the
        // body in, so the server decodes the form consistently.
        return send(url, "POST", headers, "application/x-www-form-urlencoded;charset=" + reqCharset,
                toQuery(params, reqCharset), reqCharset, respCharset);
    }

    public static Map<String, Object> sendGetRequest(String url, Map<String, String> headers, Map<String, String> params,
                                                     String charset) {
        String query = toQuery(params, charset);
        if (!query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return send(url, "GET", headers, null, null, charset, charset);
    }

    /**
     * Builds key=value pairs joined by &, with each side stringified and then URL-encoded. A null
     * value therefore becomes "null", and {a=1, b=x&y} gives "a=1&b=x%26y". Pair order follows the
     * map's iteration order, and a null map yields "".
     */
    private static String toQuery(Map params, String charset) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            try {
                for (Object entry : params.entrySet()) {
                    Map.Entry param = (Map.Entry) entry;
                    query.append(query.length() > 0 ? "&" : "")
                            .append(URLEncoder.encode(String.valueOf(param.getKey()), charset)).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), charset));
                }
            } catch (IOException e) {
                // URLEncoder.encode with a charset name throws the checked
                // UnsupportedEncodingException for an unknown charset; it is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }
        return query.toString();
    }

    /**
     * Map headers are set before Content-Type, so a non-null contentType replaces any Content-Type
     * passed in headers.
     */
    private static Map<String, Object> send(String url, String method, Map<String, String> headers, String contentType,
                                            String body, String reqCharset, String respCharset) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (contentType != null) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            // setDoOutput must precede getOutputStream. The body is fully written and closed
            // before getResponseCode sends the request and reads the status.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(reqCharset));
                }
            }
            // For a status of 400 or more, getInputStream throws, so the error stream is read
            // instead. getErrorStream may return null, which gives empty content.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                // gzip 的应答解压后读取
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                // Closing the gzip wrapper also closes the connection stream beneath it.
                try (InputStream input = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        content.write(buffer, 0, n);
                    }
                }
            }
            Map<String, String> responseHeaders = new HashMap<String, String>();
            // getHeaderFields lists the status line under a null key, which is skipped. Repeated
            // headers are merged, so two Set-Cookie values become "a=1,b=2".
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), String.join(",", header.getValue()));
                }
            }
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("headers", responseHeaders);
            // The bytes are decoded with respCharset and the text is re-encoded as UTF-8 Base64,
            // so content is UTF-8 whatever charset the server used.
            result.put("content", Base64Util.encode(new String(content.toByteArray(), respCharset)));
            return result;
        } catch (IOException e) {
            throw new UncheckedIOException(method + " " + url + " failed", e);
        }
    }
}
