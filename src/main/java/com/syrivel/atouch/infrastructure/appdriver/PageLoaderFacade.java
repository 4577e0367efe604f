package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.plist.XMLNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Loads a page, the release file &lt;pageId&gt;.page: its root holds groups, which hold items.
 */
public class PageLoaderFacade {

    private static final String PAGE_FILE_EXTENSION = ".page";

    private final Context context;

    public PageLoaderFacade(Context context) {
        this.context = context;
    }

    /**
     * Throws when the page file is missing or is not XML.
     */
    public XMLNode loadPageXml(String pageId) throws Exception {
        return loadPageXml(pageId, null, null);
    }

    /**
     * With a parameter name, ":" + that name in the page's text is the quoted value, as ":user" is
     * in a list's SQL.
     */
    public XMLNode loadPageXml(String pageId, String parameterName, String parameterValue) throws Exception {
        File page = new File(FileUtils.localizedReleaseFilePath(context, pageId + PAGE_FILE_EXTENSION));
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(page).getDocumentElement();
        // With no parameter name, or an empty one, the page is loaded as it is.
        if (!TextUtils.isEmpty(parameterName)) {
            // The value becomes an SQL literal: it's gives 'it''s'.
            replaceInText(root, ":" + parameterName, StringUtil.surroundWithQuotes(parameterValue));
        }
        return new XMLNode(root);
    }

    private static void replaceInText(Node node, String token, String value) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Text) {
                // Only text and CDATA nodes change, never attributes. This is a plain replace:
                // with the name "user", ":username" changes too, and a token split by a comment
                // isn't found.
                child.setNodeValue(child.getNodeValue().replace(token, value));
            } else {
                replaceInText(child, token, value);
            }
        }
    }
}
