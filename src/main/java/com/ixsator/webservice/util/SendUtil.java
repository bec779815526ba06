/*
 * Sends a map to a remote SOAP service and returns the reply as a map. sendCsgMessage turns the
 * map into XML, encodes it with Base64Util and passes it, with the platform token, to
 * sendHttpPostWebService. That method wraps both in a csg_message envelope, encodes the whole
 * envelope again, posts it and decodes the reply's content. replaceNwwResponseXml then cuts out
 * the body of the return element, which is parsed back into a map.
 */
package com.ixsator.webservice.util;

import java.util.HashMap;
import java.util.Map;

import nww.ixsator.utils.NwwConstants;

import org.apache.log4j.Logger;

public class SendUtil {
	private static Logger nwwLog = Logger.getLogger("nwwLog");
	/**
	 * Runs one round trip with a sample map and prints the reply converted back to XML under the
	 * root rs.
	 */
	public static void main(String[] args) {
		Map map = new HashMap<>();
		map.put("test", "test");
		Map rs = sendCsgMessage(map);
		String rsXml = XmlUtils.converter(rs, "rs");
		System.out.println("rsXml=" + rsXml);
	}

	public static Map sendCsgMessage(Map dataMap) {

		try {
			String webservice_csg_token = NwwConstants.getPlatformToken();
			
			//将map数据解析成xml
			String dataStr = XmlUtils.converterKitData(dataMap);
			
			nwwLog.debug("csgMessage发送前 dataStr:" + dataStr);
			// The payload is logged before encoding so the debug line shows readable XML.
			dataStr = Base64Util.encode(dataStr);
			String rsStr = sendHttpPostWebService(dataStr, webservice_csg_token);
			nwwLog.debug("csgMessage返回结果   rsStr:" + rsStr);
			
			return XmlUtils.xml2map(rsStr);
			

		} catch (Exception e) {
			throw new RuntimeException("sendCsgMessage 失败: " + e.getMessage(), e);
		}
	}

	private static String sendHttpPostWebService(String dataStr, String webservice_csg_token) {
		//对数据参数作xml封装
		
		String csgUrl = NwwConstants.getPlatformWebserviceUrl();
		Map<String, String> headerMap = new HashMap<>();
		headerMap.put("Content-Type", "text/xml;");
		String requestXmlStr = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.com/\">\n"
				+ "   <soapenv:Header/>\n" + "   <soapenv:Body>\n" + "      <ser:csg_message>\n" + "         <data>"
				+ dataStr + "</data>\n" + "         <token>" + webservice_csg_token + "</token>\n"
				+ "      </ser:csg_message>\n" + "   </soapenv:Body>\n" + "</soapenv:Envelope>";
		// 日志中隐藏token
		nwwLog.debug("sendHttpPostWebService请求内外网的xml为： "
				+ requestXmlStr.replace("<token>" + webservice_csg_token + "</token>", "<token>***</token>"));
		Map<String, Object> response = HttpUtils.sendPostBodyRequest(csgUrl, headerMap,
						Base64Util.encode(requestXmlStr), "UTF-8", "UTF-8");
		// A reply map without a content entry throws NullPointerException here, which
		// sendCsgMessage rethrows as a RuntimeException.
		String allResponseContent = Base64Util.decode(response.get("content").toString());
		
		String returnXmlStr = replaceNwwResponseXml(allResponseContent);
		nwwLog.debug("内外网返回报文截取后的为： " + returnXmlStr);
		return returnXmlStr;
	}

	private static String replaceNwwResponseXml(String xmlStr) {
		if (xmlStr.indexOf("&lt;") != -1) {
			xmlStr = xmlStr.replaceAll("&lt;", "<");
			nwwLog.debug("内外网返回报文中有&lt;");
		} else if (xmlStr.indexOf("CDATA") != -1) {
			nwwLog.debug("内外网返回报文中有CDATA");
		}
		String beginStr = "<return>";
		String endStr = "</return>";
		// The CDATA bounds win when present, so "<return><![CDATA[abc]]></return>" and
		// "<return>abc</return>" both yield abc; if the end tag is not found, substring throws and
		// the caller gets a RuntimeException.
		if (xmlStr.indexOf("<return><![CDATA[") != -1) {
			beginStr = "<return><![CDATA[";
			endStr = "]]></return>";
		}
		return xmlStr.substring(xmlStr.indexOf(beginStr) + beginStr.length(), xmlStr.indexOf(endStr));
	}
}
