/*
 * onCreate sets the drawer layout, builds drawerMenu and registers it on BaseEventBus; each later
 * lifecycle step posts its event to the bus, and onDestroy unregisters the menu. Subclasses reach
 * the menu through the protected field.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.DrawerMenu;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;

/**
 * An activity with the drawer menu: its content goes in R.id.content_frame. It tells the menu of
 * its lifecycle through the event bus, and recounts the notification counters on resume.
 */
public abstract class AbstractFragmentDrawerActivity extends Activity {

    protected DrawerMenu drawerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_activity);
        drawerMenu = new DrawerMenu(this);
        // Registered here so the menu already receives the OnResumeEvent posted in the first
        // onResume.
        BaseEventBus.register(drawerMenu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs once onStart and state restoring are done, after every subclass onCreate.
        drawerMenu.onPostCreate();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // drawerMenu is null until onCreate builds it, so a title change before then isn't passed
        // to the bar.
        if (drawerMenu != null) {
            drawerMenu.setBarTitle(String.valueOf(title));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseEventBus.post(new OnResumeEvent());
        NotificationCounterChecker.getInstance().newCounterCheckerTask(this);
    }

    @Override
    protected void onPause() {
        // Posted before super.onPause, while the activity is still resumed; onResume posts only
        // after super.onResume.
        BaseEventBus.post(new OnPauseEvent());
        super.onPause();
    }

    @Override
    protected void onStop() {
        BaseEventBus.post(new OnStopEvent());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered so the bus no longer holds the menu of a destroyed activity.
        BaseEventBus.unregister(drawerMenu);
        super.onDestroy();
    }

    /**
     * The home button toggles the drawer: the menu's toggle doesn't while its indicator is off.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerMenu.handleHomeButtonListener();
            return true;
        }
        // Other items go to the menu first; the framework's default handles what it leaves.
        return drawerMenu.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
