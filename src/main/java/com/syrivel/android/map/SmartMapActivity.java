/*
 * Extends the floor plan screen with slide transitions on open and close, plus an optional banner
 * loaded from a page id in the intent. The banner wrapper receives resume and focus events. Each
 * time the window gains focus, the location list is pushed below the action bar plus the banner's
 * height.
 */
package com.syrivel.android.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.map.panels.FloorPlanBannerViewWrapper;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;

public class SmartMapActivity extends FloorPlanActivity {

    private FloorPlanBannerViewWrapper bannerViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

        initBannerView();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    private void initBannerView() {
        FloorPlanActivityIntentParser intentParser = getIntentParser();
        // Without a page id no banner is built and bannerViewWrapper stays null, which the
        // lifecycle overrides check.
        if (intentParser != null && !TextUtils.isEmpty(intentParser.getPageId())) {
            LinearLayout bannerContainer = findViewById(R.id.floor_plan_activity_bannerView);
            PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);
            try {
                XMLNode node = pageLoaderFacade.loadPageXml(intentParser.getPageId());
                bannerViewWrapper = new FloorPlanBannerViewWrapper(this, bannerContainer);
                bannerViewWrapper.onPageLoaded(node);
            } catch (Exception e) {
                // Any failure while loading or binding the page hides the container and drops the
                // wrapper, so the map works without a banner.
                bannerContainer.setVisibility(View.GONE);
                bannerViewWrapper = null;
                Log.e(getClass().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerViewWrapper != null) {
            bannerViewWrapper.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (bannerViewWrapper != null) {
            bannerViewWrapper.onWindowFocusChanged(hasFocus);

            if (hasFocus) {
                // The margin is reset each time the window gains focus. With an action bar height
                // of 56 px and a 100 px banner, the list starts 156 px down.
                floorPlanLocationList.setLayoutMarginTop((int) getResources().getDimension(R.dimen.action_bar_height) + bannerViewWrapper.getBannerViewHeight());
            }
        }
    }
}
