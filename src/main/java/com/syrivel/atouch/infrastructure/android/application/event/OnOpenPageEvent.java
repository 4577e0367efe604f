/*
 * Event carrying a page's id and url, both fixed at construction; getPageId reads the id.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnOpenPageEvent {

    private final String pageId;
    private final String pageUrl;

    public OnOpenPageEvent(String pageId, String pageUrl) {
        this.pageId = pageId;
        this.pageUrl = pageUrl;
    }

    public String getPageId() {
        return pageId;
    }
}
