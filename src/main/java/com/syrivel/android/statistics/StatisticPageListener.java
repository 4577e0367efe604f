/*
 * Keeps the app-wide current page id in step with each opened page; the statistics writer reads
 * that id when it stores an event.
 */
package com.syrivel.android.statistics;

import com.squareup.otto.Subscribe;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;

/**
 * Keeps the page that statistics are recorded on in step with the page opened.
 */
public class StatisticPageListener implements ApplicationEventListener {

    @Override
    public void registerTo(ATouchApplication application) {
        // Registration uses the shared event bus, not the application passed in, so onOpenPage
        // gets every page-open event posted there.
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onOpenPage(OnOpenPageEvent event) {
        ATouchApplication.setStatisticCurrentPageId(event.getPageId());
    }
}
