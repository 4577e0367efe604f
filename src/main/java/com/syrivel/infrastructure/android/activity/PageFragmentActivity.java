package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * The launcher: shows the page that its intent names, or the main page when it names none, and
 * records it in the application's page history.
 */
public class PageFragmentActivity extends Activity {

    private String pageId;
    protected LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestedPageId = getIntent().getStringExtra(NavigationIntentFactory.EXTRA_PAGE_ID);
        // No page id starts over from the main page: the history is reset to it.
        ATouchApplication.asAtouchApp(this).addPageToNavigationHistory(requestedPageId, false, requestedPageId);
        pageId = ATouchApplication.isInvalidHistoryPageId(requestedPageId) ? getString(R.string.main_page_id) : requestedPageId;
        setTitle(pageId);

        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Onboarding goes with the home page only.
     */
    public boolean isShowOnBoarding() {
        return getString(R.string.main_page_id).equals(pageId);
    }

    @Override
    public void onBackPressed() {
        ATouchApplication.asAtouchApp(this).popPreviousPageId();
        super.onBackPressed();
    }
}
