package com.syrivel.android.common.xml;

import android.util.Log;

import org.w3c.dom.NodeList;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

public class XMLParser {

    private XMLParser() {
    }

    /**
     * The nodes of an XML file that the XPath selects; null when the file is missing or isn't XML.
     */
    public static NodeList getNodeList(String path, String xpath) {
        try {
            // The file is parsed again on every call; nothing is cached.
            return (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath,
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)), XPathConstants.NODESET);
        } catch (Exception e) {
            Log.w("XMLParser", "no " + xpath + " in " + path + ": " + e);
            return null;
        }
    }
}
