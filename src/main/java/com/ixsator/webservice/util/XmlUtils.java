/*
 * Writes a map as XML under a named root and parses such XML back into nested maps. Each key
 * becomes an element: a nested map becomes nested elements, and any other value becomes escaped
 * text. Parsing builds HashMaps, so sibling order is lost, and a later sibling with a repeated
 * name replaces the earlier one.
 */
package com.ixsator.webservice.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * map 与网闸报文 xml 的互相转换：一个 key 一个元素，嵌套的 map 为嵌套的元素
 */
public class XmlUtils {

    public static String converterKitData(Map map) {
        return converter(map, "kitdata");
    }

    public static String converter(Map map, String root) {
        StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?>\n");
        appendElement(xml, root, map);
        return xml.toString();
    }

    /**
     * Names are written unescaped, so every key must already be a valid element name. A null value
     * gives an empty element, for example "<a></a>". An empty map gets no newline after its
     * opening tag.
     */
    private static void appendElement(StringBuilder xml, Object name, Object value) {
        xml.append('<').append(name).append('>');
        if (value instanceof Map) {
            xml.append(((Map) value).isEmpty() ? "" : "\n");
            for (Object entry : ((Map) value).entrySet()) {
                appendElement(xml, ((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
            }
        } else if (value != null) {
            xml.append(escape(value.toString()));
        }
        xml.append("</").append(name).append(">\n");
    }

    /**
     * & is replaced first so the ampersands of the entities added later are not escaped again.
     * Quotes stay as they are, which element text allows.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static Map xml2map(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refusing any DOCTYPE stops the input from declaring entities that the parser would
            // expand.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml.trim()))).getDocumentElement();
            Object value = elementValue(root);
            // A root holding only text, such as "<r>x</r>", gives an empty map rather than that
            // text.
            return value instanceof Map ? (Map) value : new HashMap();
        } catch (Exception e) {
            // Every parse failure is reported this way, including the NullPointerException that
            // trim raises on null input.
            throw new IllegalArgumentException("not a kit xml: " + xml, e);
        }
    }

    /**
     * 有子元素的元素为 map，其余为文本；空元素为字面量 ""
     */
    private static Object elementValue(Element element) {
        // Once an element has any child element, text mixed in beside those children is dropped.
        Map<String, Object> map = new HashMap<String, Object>();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                map.put(child.getNodeName(), elementValue((Element) child));
            }
        }
        if (!map.isEmpty()) {
            return map;
        }
        String text = element.getTextContent();
        // Returning the literal means every empty element maps to the same interned "" object, not
        // merely an equal string.
        return text.isEmpty() ? "" : text;
    }
}
