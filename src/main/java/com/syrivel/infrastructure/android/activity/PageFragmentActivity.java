package com.syrivel.infrastructure.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The launcher: shows the page that its intent names, or the main page when it names none, and
 * records it in the application's page history. The page's items are built from its XML, group by
 * group, with the intent's target parameter filled in; a page that can't be loaded stays empty.
 */
public class PageFragmentActivity extends AbstractFragmentDrawerActivity {

    private String pageId;
    protected LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestedPageId = getIntent().getStringExtra(NavigationIntentFactory.EXTRA_PAGE_ID);
        // No page id starts over from the main page: the history is reset to it.
        ATouchApplication.asAtouchApp(this).addPageToNavigationHistory(requestedPageId, false, requestedPageId);
        // An id rejected by isInvalidHistoryPageId is replaced by the main page's id, which the
        // title then shows.
        pageId = ATouchApplication.isInvalidHistoryPageId(requestedPageId) ? getString(R.string.main_page_id) : requestedPageId;
        setTitle(pageId);

        // Must be found before loadPage, which adds every built item to it.
        content = findViewById(R.id.content_frame);
        loadPage();
    }

    /**
     * Only the root's grandchildren are items: each child of the page is a group, and each group's
     * children are items. An item that isn't a View, null included, is not added.
     */
    private void loadPage() {
        try {
            XMLNode page = new PageLoaderFacade(this).loadPageXml(pageId,
                    getIntent().getStringExtra(NavigationIntentFactory.EXTRA_TARGET_PARAMETER_NAME),
                    getIntent().getStringExtra(NavigationIntentFactory.EXTRA_TARGET_PARAMETER_VALUE));
            AppDriverStandardViewFactory<View> viewFactory = new AppDriverStandardViewFactory<View>(new AndroidViewProvider(this), new AndroidViewFactoryListener());
            for (XMLNode group : page.getChildNodes()) {
                for (XMLNode node : group.getChildNodes()) {
                    IView item = viewFactory.buildItem(node, content);
                    if (item instanceof View) {
                        content.addView((View) item);
                    }
                }
            }
        } catch (Exception e) {
            // The first failure stops the loading, and items added before it stay on screen.
            Log.e(getClass().getSimpleName(), "page " + pageId + " not loaded", e);
        }
    }

    /**
     * Onboarding goes with the home page only.
     */
    public boolean isShowOnBoarding() {
        // Compared with the chosen id, so an activity that fell back to the main page also shows
        // onboarding.
        return getString(R.string.main_page_id).equals(pageId);
    }

    @Override
    public void onBackPressed() {
        // Popped on every back press, before the default handling finishes the activity.
        ATouchApplication.asAtouchApp(this).popPreviousPageId();
        super.onBackPressed();
    }
}
