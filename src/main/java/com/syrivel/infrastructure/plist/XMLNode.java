package com.syrivel.infrastructure.plist;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of a page's XML. Lookups never give null: a missing attribute or content is "", a
 * missing number 0, and a missing child an empty node.
 */
public class XMLNode {

    private final Element element;

    /**
     * A null element gives the empty node.
     */
    public XMLNode(Element element) {
        this.element = element;
    }

    public String getAttribute(String name) {
        return element == null ? "" : element.getAttribute(name);
    }

    public int getAttributeAsInt(String name) {
        // Truncates toward zero: "2.9" gives 2, "-2.9" gives -2.
        return (int) getAttributeAsDouble(name);
    }

    public double getAttributeAsDouble(String name) {
        try {
            // A missing attribute is "", which fails to parse and so gives 0.
            return Double.parseDouble(getAttribute(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getContent() {
        // The text of all descendants, trimmed at the ends only.
        return element == null ? "" : element.getTextContent().trim();
    }

    /**
     * The child elements, in document order.
     */
    public List<XMLNode> getChildNodes() {
        return getChildNodesByTag(null);
    }

    public List<XMLNode> getChildNodesByTag(String tag) {
        List<XMLNode> children = new ArrayList<>();
        // Direct element children only; text and comments are skipped, and the empty node has
        // none.
        for (Node child = element == null ? null : element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && (tag == null || tag.equals(child.getNodeName()))) {
                children.add(new XMLNode((Element) child));
            }
        }
        return children;
    }

    /**
     * The first child with that tag, or the empty node.
     */
    public XMLNode getUniqueChildNodesByTag(String tag) {
        List<XMLNode> children = getChildNodesByTag(tag);
        // Further children with the tag are ignored.
        return children.isEmpty() ? new XMLNode(null) : children.get(0);
    }
}
