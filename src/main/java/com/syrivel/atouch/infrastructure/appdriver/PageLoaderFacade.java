package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.android.core.utils.file.FileUtils;
import com.syrivel.infrastructure.plist.XMLNode;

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
        File page = new File(FileUtils.localizedReleaseFilePath(context, pageId + PAGE_FILE_EXTENSION));
        return new XMLNode(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(page).getDocumentElement());
    }
}
