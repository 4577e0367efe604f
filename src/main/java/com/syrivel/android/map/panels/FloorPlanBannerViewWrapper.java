/*
 * Builds a banner flipper from a page's XML description inside a given LinearLayout, then drives
 * its visibility and flipping from activity callbacks. onPageLoaded must run first. It passes
 * every grandchild node of the page node to onBuildView, which keeps a built item only if it is a
 * ShowBannerFlipperView and adds it to the layout. onResume, onWindowFocusChanged and
 * getBannerViewHeight all read that stored banner. When no banner was built, they hide the layout,
 * do nothing, or return 0.
 */
package com.syrivel.android.map.panels;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.domain.appdriver.AppDriverStandardViewFactory;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.appdriver.AndroidViewFactoryListener;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

public class FloorPlanBannerViewWrapper {

    private final Activity activity;

    private LinearLayout parentView;
    /**
     * Holds the most recently built banner. A later banner node replaces this reference, while the
     * earlier view stays in the layout.
     */
    private ShowBannerFlipperView bannerView;

    public FloorPlanBannerViewWrapper(Activity activity, LinearLayout parentView){
        this.parentView = parentView;
        this.activity = activity;
    }

    public void onPageLoaded(XMLNode xmlParentNode) {
        List<XMLNode> childNodes = xmlParentNode.getChildNodes();

        for(XMLNode item : childNodes) {
            List<XMLNode> nodes = item.getChildNodes();

            for(XMLNode node : nodes) {
                onBuildView(node);
            }
        }
    }

    protected void onBuildView(XMLNode node) {

        AndroidViewProvider viewProvider = new AndroidViewProvider(activity);
        AppDriverStandardViewFactory<View> viewFactory = new AppDriverStandardViewFactory<View>(viewProvider, new AndroidViewFactoryListener());
        IView item = viewFactory.buildItem(node, parentView);

        // Items of any other type are dropped and never added to the layout.
        if(item instanceof ShowBannerFlipperView) {
            this.bannerView = (ShowBannerFlipperView) item;
            parentView.addView(bannerView);
        }
    }

    public void onResume(){
        if(bannerView != null) {
            bannerView.refreshAdapter();
            // When the adapter is empty after the refresh, both the banner and its container are
            // hidden, so an empty strip takes no space.
            if(bannerView.getCount() > 0) {
                parentView.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.VISIBLE);
            } else {
                parentView.setVisibility(View.GONE);
                bannerView.setVisibility(View.GONE);
            }
        } else {
            parentView.setVisibility(View.GONE);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus){
        if(bannerView != null)
            bannerView.applyBannerFlipping(hasFocus);
    }

    public int getBannerViewHeight(){
        if (bannerView != null) {
            return bannerView.getHeight();
        }
        return 0;
    }
}
