package com.garlavo.media.control.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

public class MediaUtils {

    /**
     * Reads the XML inside an ID3 payload (from the first '<' to the last '>') into a map of the
     * root's child element names to their texts. Null when there is no readable XML.
     */
    public static Map<String, String> parseId3Data(DocumentBuilder builder, byte[] data) {
        String text = new String(data, StandardCharsets.UTF_8);
        int start = text.indexOf('<');
        int end = text.lastIndexOf('>');
        if (start < 0 || end < start) {
            return null;
        }
        try {
            Element root = builder.parse(new ByteArrayInputStream(
                    text.substring(start, end + 1).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Map<String, String> map = new HashMap<>();
            NodeList nodes = root.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    map.put(node.getNodeName(), node.getTextContent());
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends a GET to the URL and waits for the answer. Failures are ignored.
     */
    public static void sendTrackingRequest(String url) {
        if (url == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException ignored) {
        }
    }
}
