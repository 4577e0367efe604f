/*
 * Ties an activity's drawer layout, action bar and side list together. The constructor finds the
 * views, builds a drawer toggle, installs a custom action bar view whose click opens or closes the
 * start drawer, and sets the navigation indicator. Event-bus handlers react to counter updates,
 * tab changes, resume, pause and stop, and most paths end in refreshMenuItems. That method swaps
 * any running background thread for a new one, which builds the side list adapter and posts it to
 * the UI handler. A static flag records the notification, location and Bluetooth state and chooses
 * between the plain menu icon and one carrying a warning badge.
 */
package com.syrivel.android.uicomponents.menu;

import android.app.ActionBar;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.adapter.SideBarAdapter;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.android.uicomponents.menu.style.MenuItemStyleFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.activity.AbstractFragmentDrawerActivity;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPageTabSelectedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.infrastructure.android.activity.permission.PermissionCallbacks;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.io.BitmapLoader;
import com.squareup.otto.Subscribe;

public class DrawerMenu implements PermissionCallbacks {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final ActionBarDrawerToggle drawerToggle;
    private final ActionBar actionBar;
    private final ActionBarNotificationCounter actionBarNotificationCounter;
    private final ListView drawerMenuItemView;
    private final Runnable taskRunnable;
    private final PermissionManager permissionManager;

    /**
     * Thread currently building the side list adapter, or null when none has been started or the
     * last one was cancelled.
     */
    private Thread task;
    /**
     * Static, so it is shared by every instance and read through hasAllPermissions().
     * checkAllPermissions and the Bluetooth and location callbacks write it, and
     * setToggleButtonDrawable reads it.
     */
    private static boolean hasAllPermissions = false;

    public DrawerMenu(Activity activity) {
        this.activity = activity;
        // This instance is handed over as the PermissionCallbacks target, which is how the
        // status-changed methods below get called.
        this.permissionManager = PermissionManager.newInstance(activity, this);
        this.drawerLayout = activity.findViewById(R.id.drawer_layout);
        // drawerLayout must already be assigned here, because newDrawerToggle reads the field.
        this.drawerToggle = newDrawerToggle();
        this.actionBar = activity.getActionBar();
        // Without an action bar, the custom view and its click handler are skipped, but the toggle
        // and list refresh still run.
        if (actionBar != null) {
            setupActionBarProperties();
            setupToggleButtonEventHandlers();
        }
        // With the drawer indicator off, the toggle shows the home-as-up indicator instead, which
        // setToggleButtonDrawable supplies.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerMenuItemView = activity.findViewById(R.id.left_drawer);
        // Built once and reused by every refresh thread.
        taskRunnable = newDrawerMenuAdapterCreator(activity);
        actionBarNotificationCounter = new ActionBarNotificationCounter(activity);
        // Must come last: it calls refreshMenuItems, which needs drawerMenuItemView and
        // taskRunnable to be set.
        setToggleButtonDrawable();
    }

    private ActionBarDrawerToggle newDrawerToggle() {
        return new ActionBarDrawerToggle(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
    }

    private void setupActionBarProperties() {
        // Navigation mode is set only below Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setStackedBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.action_bar_background));

        View customView = actionBar.getCustomView();

        // The home layout is inflated only when there is no custom view or it is not
        // action_bar_view, so an existing one is reused; the steps after this rely on a custom
        // view being present.
        if (customView == null || customView.getId() != R.id.action_bar_view) {
            actionBar.setCustomView(R.layout.action_bar_home);
        }

        fixHomeIconAppearance();
    }

    /**
     * Reverses the show-home setting made just above, turns off the logo, and hides the logo view
     * inside the custom layout if there is one.
     */
    private void fixHomeIconAppearance() {
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        View toolbarLogo = actionBar.getCustomView().findViewById(R.id.action_bar_logo);
        if (toolbarLogo != null) {
            toolbarLogo.setVisibility(View.GONE);
        }
    }

    private void setupToggleButtonEventHandlers() {
        // The custom view must contain action_bar_view; otherwise this is null and the next call
        // fails.
        final View actionBarView = actionBar.getCustomView().findViewById(R.id.action_bar_view);
        actionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    /**
     * Meant for the activity's onPostCreate, so the toggle matches the drawer's restored open or
     * closed state.
     */
    public void onPostCreate() {
        // Sync the toggle state.
        drawerToggle.syncState();
    }

    /**
     * Returns true when the toggle consumed the item, for example a home press that opens or
     * closes the drawer.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item);
    }

    /**
     * Keeps at most one builder thread: the previous one is interrupted and joined before the new
     * one starts, so the caller blocks until it ends.
     */
    private void refreshMenuItems() {
        cancelTask();
        task = new Thread(taskRunnable);
        task.start();
    }

    private void cancelTask() {
        if (task != null) {
            try {
                // An interrupt only stops the thread early if the adapter factory reacts to it;
                // otherwise join waits for the whole build.
                task.interrupt();
                task.join();
            } catch (InterruptedException e) {
            }
            // Cleared even when join is interrupted, so the next refresh starts a fresh thread
            // regardless.
            task = null;
        }
    }

    /*
     * Message Handlers
     */
    @Subscribe
    public void onNotificationCounterUpdateEvent(OnNotificationCounterUpdateEvent event) {
        updateToolbarAndMenuCounters(event.getTotalNumber());
    }

    private void updateToolbarAndMenuCounters(int totalNumber) {
        // Only AbstractFragmentDrawerActivity instances update the counter view and rebuild the
        // list; any other activity ignores the total.
        if (activity instanceof AbstractFragmentDrawerActivity) {
            actionBarNotificationCounter.updateTotalCountView(activity, totalNumber);
            refreshMenuItems();
        }
    }

    @Subscribe
    public void onPageTabSelectedEvent(OnPageTabSelectedEvent event) {
        refreshMenuItems();
    }

    @Subscribe
    public void onResumeEvent(OnResumeEvent event) {
        // Observers are resumed with true here and paused with false in onPauseEvent.
        permissionManager.resumeObservers(true);
        // The flag is recomputed before setToggleButtonDrawable reads it, so the icon reflects the
        // current state on resume.
        checkAllPermissions();
        setToggleButtonDrawable();
        closeDrawer();

        // The total is read straight from CounterList, so counts that changed while paused are
        // picked up without waiting for an event.
        int totalNumber = CounterList.getTotalNumberOfCounterNotification();
        updateToolbarAndMenuCounters(totalNumber);
    }

    @Subscribe
    public void onPauseEvent(OnPauseEvent event) {
        permissionManager.resumeObservers(false);
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        // Besides closing the drawer, this waits for any builder thread to end before the activity
        // stops.
        closeDrawer();
        cancelTask();
    }

    private void checkAllPermissions() {
        hasAllPermissions = permissionManager.isNotificationEnabled();
        // Without location features the flag equals the notification state. With them, location
        // and notification must both be on. Bluetooth is not checked here, unlike in
        // onBluetoothStatusChanged.
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            hasAllPermissions = permissionManager.isLocationEnabled() && permissionManager.isNotificationEnabled();
        }
    }

    private void closeDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        }
    }

    /**
     * Does nothing when the title view is absent from the layout.
     */
    public void setBarTitle(String title) {
        TextView toolbarTitle = activity.findViewById(R.id.action_bar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    @Override
    public void onBluetoothStatusChanged(int status) {
        // Ignored when no location feature is included. Otherwise, for example, STATE_ON with
        // location and notifications enabled gives true, and any other status gives false.
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            hasAllPermissions = BluetoothAdapter.STATE_ON == status && permissionManager.isLocationEnabled() && permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onLocationStatusChanged(boolean status) {
        if (PermissionManager.anyLocationFeatureIncluded(activity)) {
            hasAllPermissions = status && permissionManager.isBluetoothEnabled() && permissionManager.isNotificationEnabled();
            setToggleButtonDrawable();
        }
    }

    @Override
    public void onNotificationStatusChanged(boolean status) {
    }

    /**
     * Every call also rebuilds the side list, so each resume and status callback triggers a
     * refresh.
     */
    private void setToggleButtonDrawable() {
        if (hasAllPermissions) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.ic_navigation_menu);
        } else {
            drawerToggle.setHomeAsUpIndicator(createNavigationWarningBitmapDrawable());
        }
        refreshMenuItems();
    }

    // Menu icon with a small bordered warning badge drawn over it.
    private BitmapDrawable createNavigationWarningBitmapDrawable() {
        Resources resources = activity.getResources();

        Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_navigation_menu);
        Bitmap warning = BitmapFactory.decodeResource(resources, R.drawable.ic_warning);

        // For a 48x48 menu icon the badge is 28x28 (6*48/10) and the canvas is 57x62 (48*1.2 and
        // 48*1.3, truncated). The icon is drawn 18 px down and the badge at (40, 10) in pixels.
        int warningHeight = 6 * bitmap.getHeight() / 10;
        int warningWidth = 6 * bitmap.getWidth() / 10;

        // The border is added before scaling, so the 2 px ring is cropped and scaled along with
        // the badge.
        warning = addWhiteBorder(warning, 2);
        warning = BitmapLoader.createScaledBitmap(warning, warningWidth, warningHeight, BitmapLoader.ScalingLogic.CROP);

        Bitmap result = Bitmap.createBitmap((int) (bitmap.getWidth() * 1.2), (int) (bitmap.getHeight() * 1.3), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 18f, null);
        canvas.drawBitmap(warning, 40f, 10f, null);

        return new BitmapDrawable(resources, result);
    }

    /**
     * For a 20x20 bitmap and border 2 the result is 24x24. A white circle of radius 12 centred at
     * (12, 12) is drawn first, then the original on top at (2, 2), so white shows through its
     * transparent edges.
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
        canvas.drawCircle(bmpWithBorder.getWidth() / 2, bmpWithBorder.getHeight() / 2, bmpWithBorder.getWidth() / 2, paint);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Same open or close toggle as the custom action bar click, for callers that handle the home
     * button themselves.
     */
    public void handleHomeButtonListener() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Reflects whichever instance wrote the static flag last.
     */
    public static boolean hasAllPermissions() {
        return hasAllPermissions;
    }

    /**
     * Runs on a worker thread: the adapter is built off the UI thread and set on the list through
     * the UI handler. A null adapter clears the list. Any Throwable is dropped, which leaves the
     * list unchanged.
     */
    private Runnable newDrawerMenuAdapterCreator(final Context context) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    final SideBarAdapter adapter = MenuItemStyleFactory.createDrawerMenuAdapter(context);
                    ATouchApplication.runOnUiHandler(new Runnable() {
                        @Override
                        public void run() {
                            drawerMenuItemView.setAdapter(adapter);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (Throwable ignore) {
                }
            }
        };
    }
}
