package com.syrivel.android.map;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.panels.FloorPlanInfoPanel;
import com.syrivel.android.map.panels.FloorPlanLocationList;
import com.syrivel.android.map.panels.FloorPlanLocationListAdapter;
import com.syrivel.android.map.panels.NavigationPanel;
import com.syrivel.android.map.panels.RouteSelector;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.uicomponents.searchView.SearchSelector;
import com.syrivel.android.uicomponents.searchView.listview.AbstractSearchSelectorAdapter;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.HashMap;

/**
 * Activity used to show the map rendering surface.<br>
 * The activity can operate in multiple modes:<br>
 * browse the map and search booth<br>
 * show navigation of a certain booth<br>
 *
 * @see {@link SmartMapActivity}
 */
public class FloorPlanActivity extends AppCompatActivity {

    private Toolbar toolbar;
    protected SearchSelector searchSelector;
    // view components
    protected FloorPlanInfoPanel floorPlanInfoPanel;
    protected MapSurfaceView mapSurfaceView;
    protected FloorPlanLocationList floorPlanLocationList;
    protected FloatingActionButton fabFloor;
    protected LocationServicesButton fabGeoloc;
    protected View fabSearch;
    protected View navigationContainer;
    protected NavigationPanel navigationPanel;
    protected View exitButton;
    /**
     * Which route end the open search selector fills: FROM, TO, or NONE for a plain search.
     * openSearch sets it and the search result click reads it.
     */
    private RouteSelector.LocationSelectorType locationSelectorType;
    /**
     * Created in onCreate only after every init method has run, so it is null until then.
     */
    private ActivityStateMachine stateMachine;
    protected RouteSelector routeSelector;
    /**
     * Cached by getIntentParser; it stays null when the intent carries no extras.
     */
    private FloorPlanActivityIntentParser intentParser;
    protected View root;
    private View fadePanel;
    /**
     * Destination reached View
     */
    private View reachedDestinationView;
    /**
     * Default long press duration, in seconds, to enable the geolocation developer mode
     */
    private static final int ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_plan_activity);
        root = findViewById(R.id.floor_plan_activity_root);

        // fade panel used to cover root while rendering
        fadePanel = root.findViewById(R.id.floor_plan_fade_panel);
        // Visible from the start so the map stays hidden until the surface calls
        // onFinishChangeFloorPlan, which hides it again.
        fadePanel.setVisibility(View.VISIBLE);

        // The floor and geolocation buttons read mapSurfaceView, so they are set up after
        // initMapSurface. Every view is bound before the intent is handled below.
        initToolbar();
        initSearchSelector();
        initInfoPanel();
        initLocationList();
        initMapSurface();
        initFloorSelectorButton();
        initSearchButton();
        initAutoFollowButton();

        // This local shadows the field; getIntentParser fills the field as well.
        FloorPlanActivityIntentParser intentParser = getIntentParser();
        mapSurfaceView.updateFloorGeometry(intentParser == null ? "" : intentParser.getFloorId());

        // Built only after all listeners are registered, because the callbacks registered above
        // call into it.
        stateMachine = new ActivityStateMachine(this);
        if (intentParser != null) {
            if (intentParser.hasBoothId()) {
                // A booth id that no floor holds leaves the first floor shown with nothing open.
                FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothById(intentParser.getBoothId());
                if (booth != null) {
                    openBooth(booth.getBoothId(), booth.getShortLabel());
                }
                // A stored I_AM_HERE position with a foreign id becomes the route start, both in
                // the selector and on the map. The stored position is cleared in either case, so
                // it is applied once.
                if (MapPositionPersistentStorage.getType(this) == GeolocationConstants.PositionType.I_AM_HERE) {
                    GeolocationPosition loadedPosition = MapPositionPersistentStorage.load(this);
                    if (!TextUtils.isEmpty(loadedPosition.getForeignID())) {
                        routeSelector.setLocation(RouteSelector.LocationSelectorType.FROM, loadedPosition.getPositionName(), loadedPosition.getPositionName(), loadedPosition.getForeignID());
                        mapSurfaceView.setElementFrom(loadedPosition.getForeignID());
                    }
                    MapPositionPersistentStorage.clear(this);
                }
            }
            // A shared location is handled after any booth, so its TO entry and info panel are the
            // ones applied last.
            if (intentParser.hasSharedLocation()) {
                showSharedPosition(intentParser.getSharedLocation());
            }
        }
    }

    /**
     * Resets the state machine with INFO_PANEL as root and looks up the booth under the shared map
     * position. It marks the shared location as the destination and fills the TO side of the route
     * selector, using the full name as both display text and id, together with the booth's id.
     */
    private void showSharedPosition(SharedLocation sharedPosition) {
        stateMachine.enterRootState(ActivityStateMachine.State.INFO_PANEL);

        FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothFromMapPosition(sharedPosition.getPosition());
        mapSurfaceView.setElementTo(sharedPosition);
        routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, sharedPosition.getFullName(), sharedPosition.getFullName(), booth.getBoothId());
        floorPlanInfoPanel.show(sharedPosition, booth);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            // The up arrow behaves like back, so it also goes through the state machine's tryExit
            // instead of closing the activity directly.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }

    }

    private void initFloorSelectorButton() {
        fabFloor = findViewById(R.id.floor_plan_activity_fab_select_floor);
        // With one floor the button is detached from its parent and the field is nulled, so later
        // code has to null-check fabFloor.
        if (mapSurfaceView.getFloorPlanProvider().hasManyFloors()) {
            fabFloor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selector gets the current floor id and reports the chosen floor to the
                    // surface's own listener.
                    new FloorPlanSelector(FloorPlanActivity.this, mapSurfaceView.getFloorId(), mapSurfaceView.getFloorPlanSelectorListener());
                }
            });

        } else {
            ((ViewManager) fabFloor.getParent()).removeView(fabFloor);
            fabFloor = null;
        }
    }

    private void initSearchButton() {
        fabSearch = findViewById(R.id.floor_plan_activity_fab_search);
        fabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NONE makes the picked result open as destination instead of filling a route end;
                // the query starts empty.
                openSearch(RouteSelector.LocationSelectorType.NONE, "");
            }
        });

    }

    private void initAutoFollowButton() {
        fabGeoloc = findViewById(R.id.floor_plan_activity_fab_geolocation);
        // When start returns false the button is removed and nulled, which is why every later use
        // checks fabGeoloc for null.
        if (fabGeoloc.start(mapSurfaceView)) {
            fabGeoloc.registerOnEventBus(true);
        } else {
            ((ViewManager) fabGeoloc.getParent()).removeView(fabGeoloc);
            fabGeoloc = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering here stops event-bus delivery as soon as the activity begins finishing,
        // before onDestroy.
        if (fabGeoloc != null) {
            fabGeoloc.registerOnEventBus(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() has unregistered already when the activity is finishing; a destroy without
        // finish, such as a recreation, unregisters here.
        if (fabGeoloc != null && !isFinishing()) {
            fabGeoloc.registerOnEventBus(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the surface's rendering follows the activity
        // lifecycle.
        if (mapSurfaceView != null) {
            mapSurfaceView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapSurfaceView != null) {
            mapSurfaceView.onResume();
            // Both the map and the info panel reread booth user data each time the screen comes
            // back to the front.
            mapSurfaceView.updateBoothUserData();
            floorPlanInfoPanel.showUserData();
        }
    }

    private void initMapSurface() {
        mapSurfaceView = findViewById(R.id.floor_plan_activity_map_surface);
        // The surface's callbacks drive the panels. A tapped booth opens the location list, route
        // changes update the info panel, a manual scroll stops auto-follow, and a floor change
        // toggles the fade panel and sets the title.
        mapSurfaceView.setListener(new MapSurfaceView.OnMapSurfaceViewListener() {
            @Override
            public void onBoothSelected(FloorElement booth, boolean forceByPosition) {
                // forceByPosition is not used; every selection goes through openBooth.
                openBooth(booth.getBoothId(), booth.getShortLabel());
            }

            @Override
            public void onRouteChanged(RouteMaker route) {
                floorPlanInfoPanel.updateRouteInfo(route);
            }

            @Override
            public void onDistanceToDestinationChanged(GeolocationPosition position) {

            }

            @Override
            public void onUserMapScroll() {
                if (fabGeoloc != null) {
                    // Any manual scroll turns off auto-follow on the geolocation button, when that
                    // button exists.
                    fabGeoloc.disableAutoFollow();
                }
            }

            @Override
            public void onBeginChangeFloorPlan() {
                fadePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishChangeFloorPlan() {
                // The title is looked up from the new floor id once loading has finished, then the
                // map is uncovered.
                setTitle(FloorPlanSelector.getFloorPlanTitleById(getApplicationContext(), mapSurfaceView.getFloorId()));
                fadePanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears related-booth highlights, then has the location list load data for the booth. The
     * list reports back through onBoothDataLoaded, which chooses the next state.
     */
    private void openBooth(String boothID, String label) {
        mapSurfaceView.setRelatedBooths(null);
        floorPlanLocationList.show(boothID, label);
    }

    /**
     * Called from initInfoPanel, so navigationPanel is bound before onGoNowClicked can show it.
     */
    private void initNavigationPanel() {
        reachedDestinationView = findViewById(R.id.reached_destination_root);
        navigationPanel = findViewById(R.id.go_now);
        navigationPanel.setListener(new NavigationPanel.OnNavigationPanelListener() {
            @Override
            public void onExitNavigation(boolean forceStop) {
                // Leaving NAVIGATION returns to the previous state. On a forced stop the info
                // panel is told the destination was reached and the route start is cleared from
                // the map.
                stateMachine.leaveState();
                navigationContainer.setVisibility(View.GONE);
                if (forceStop) {
                    floorPlanInfoPanel.reachedToDestination();
                    mapSurfaceView.clearElementFrom();
                }
            }
        });

        navigationContainer = findViewById(R.id.floor_plan_activity_navigation_container);
        // Starts hidden; only onGoNowClicked shows the container.
        navigationContainer.setVisibility(View.GONE);
        exitButton = findViewById(R.id.floor_plan_activity_exit_navigation);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button only asks for confirmation; the actual exit comes back through
                // onExitNavigation.
                navigationPanel.showExitNavigationPrompt();
            }
        });
    }

    private void initSearchSelector() {
        searchSelector = findViewById(R.id.search_selector_activity_SearchSelector);
        searchSelector.setListener(new SearchSelector.OnSearchSelectorListener() {
            @Override
            public void onSearchSelectorClose() {
                // Closing the search goes through onBackPressed, so it follows the same state
                // machine path as the back button.
                onBackPressed();
            }
        });

        SearchSelectorResultsAdapter adapter = new SearchSelectorResultsAdapter(this, new AbstractSearchSelectorAdapter.OnSearchViewAdapterListener() {
            @Override
            public void onSearchItemClick(SearchEntity item) {
                // The concurrent search state is left first, and the chosen name is added to the
                // search history.
                stateMachine.leaveConcurrentState();
                searchSelector.updateSearchHistory(item.getName());
                // Search results carry a database booth id, which is mapped to the floor plan's
                // foreign id; the result is null when the database has no such booth.
                String boothId = getFloorBoothIdByDatabaseId(item.getBoothId());
                // NONE comes from the plain search button and shows the result as destination.
                // FROM or TO come from the route selector and fill that route end.
                if (locationSelectorType == RouteSelector.LocationSelectorType.NONE) {
                    // INFO_PANEL is entered only when it is not already the current state, so it
                    // is not entered a second time.
                    if (!stateMachine.testState(ActivityStateMachine.State.INFO_PANEL)) {
                        stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                    }
                    mapSurfaceView.setElementTo(boothId);
                    routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, item.getName(), item.getId(), item.getBoothId());
                    floorPlanInfoPanel.show(item);

                    // The geo zone point id is sent as the statistic object identifier, when a
                    // floor holds the booth.
                    FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothById(boothId);
                    if (booth != null) {
                        String objectIdentifier = String.valueOf(booth.getFloorPlan().getLatticePointProvider().getGeoZonePointOID(boothId));
                        StatisticSender.send(getApplicationContext(), EventStatType.DO_BOOTH_SEARCH_CLICKED, "Map", objectIdentifier);
                    }

                } else {

                    // The state, panel and map change only when setLocation returns true. Only the
                    // TO case refreshes the info panel with the item.
                    if (routeSelector.setLocation(locationSelectorType, item.getName(), item.getId(), item.getBoothId())) {
                        if (!stateMachine.testState(ActivityStateMachine.State.INFO_PANEL)) {
                            stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                        }
                        if (locationSelectorType == RouteSelector.LocationSelectorType.TO) {
                            floorPlanInfoPanel.show(item);
                        }
                        switch (locationSelectorType) {
                            case FROM:
                                mapSurfaceView.setElementFrom(boothId);
                                break;
                            case TO:
                                mapSurfaceView.setElementTo(boothId);
                                break;

                        }
                    }
                }
            }
        });
        // Only the results adapter is set; the first adapter slot is passed null.
        searchSelector.setAdapters(null, adapter);
    }

    private void initInfoPanel() {
        routeSelector = findViewById(R.id.route_selector);
        // Clicking a route field reopens the search for that route end with the field's current
        // text, and a swap is mirrored on the map.
        routeSelector.setListener(new RouteSelector.OnRouteSelectorListener() {
            @Override
            public void onRouteSelectorClicked(RouteSelector.LocationSelectorType type, String search) {
                openSearch(type, search);
            }

            @Override
            public void onLocationsSwapped(boolean swapped) {
                mapSurfaceView.swapFromTo(swapped);
            }
        });

        floorPlanInfoPanel = findViewById(R.id.floor_plan_activity_info_panel);
        floorPlanInfoPanel.setListener(new FloorPlanInfoPanel.OnFloorPlanInfoPanelListener() {
            @Override
            public void onRelatedBoothListChanged(HashMap<String, String> relatedBoothIds) {
                mapSurfaceView.setRelatedBooths(relatedBoothIds);
            }

            @Override
            public void onPanelShown(String boothId) {
            }

            @Override
            public void onRelatedBoothSelected(String boothId, String boothLabel) {
                // Related booths arrive with database ids and are mapped to floor ids before the
                // booth is opened.
                boothId = getFloorBoothIdByDatabaseId(boothId);
                openBooth(boothId, boothLabel);
            }

            @Override
            public void onGoNowClicked(SearchEntity boothInfo, String fromName, String fromID) {
                // Enters NAVIGATION and hands the panel the surface's destination booth, the booth
                // info, the start name and id, and the view to show on arrival. The container is
                // made visible afterwards.
                stateMachine.enterState(ActivityStateMachine.State.NAVIGATION);
                navigationPanel.show(mapSurfaceView.getDestinationBooth(), boothInfo, fromName, fromID, reachedDestinationView);
                navigationContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdateBoothUserData() {
                mapSurfaceView.updateBoothUserData();
            }
        });
        // Runs after floorPlanInfoPanel is bound because the go-now callback above uses
        // navigationPanel.
        initNavigationPanel();
    }

    private void initLocationList() {
        floorPlanLocationList = findViewById(R.id.floor_plan_activity_location_list);
        FloorPlanLocationListAdapter adapter = new FloorPlanLocationListAdapter(this, new AbstractSearchSelectorAdapter.OnSearchViewAdapterListener() {
            @Override
            public void onSearchItemClick(SearchEntity item) {
                // Picking one entry from a multi-result list opens the info panel for it as
                // destination.
                stateMachine.enterState(ActivityStateMachine.State.INFO_PANEL);
                routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, item.getName(), item.getId(), item.getBoothId());
                floorPlanInfoPanel.show(item);
            }
        });

        floorPlanLocationList.setAdapter(adapter);
        floorPlanLocationList.setListener(new FloorPlanLocationList.OnFloorPlanLocationListListener() {
            @Override
            public void onBoothDataLoaded(int results, SearchEntity item, String boothId) {
                // The result count chooses the root state. With 0 results the screen resets to
                // DEFAULT and shows a toast. With exactly 1 result it opens the info panel for
                // that booth and sends a SET_LOCATION statistic. With 2 or more results the list
                // becomes the root state and boothId is still marked as destination on the map.
                switch (results) {
                    case 0:
                        stateMachine.enterRootState(ActivityStateMachine.State.DEFAULT);
                        Toast.makeText(FloorPlanActivity.this, R.string.no_item_found, Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        stateMachine.enterRootState(ActivityStateMachine.State.INFO_PANEL);
                        mapSurfaceView.setElementTo(boothId);
                        routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, item.getName(), item.getId(), item.getBoothId());
                        floorPlanInfoPanel.show(item);

                        FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothById(boothId);
                        if (booth != null) {
                            String objectIdentifier = String.valueOf(booth.getFloorPlan().getLatticePointProvider().getGeoZonePointOID(boothId));
                            StatisticSender.send(FloorPlanActivity.this, EventStatType.SET_LOCATION, "Map", objectIdentifier);
                        }

                        break;
                    default:
                        stateMachine.enterRootState(ActivityStateMachine.State.LOCATION_LIST);
                        mapSurfaceView.setElementTo(boothId);
                        break;
                }
            }
        });
    }

    /**
     * Search runs as a concurrent state over the current root state. The route end is recorded
     * before the selector opens so a result click knows what to fill. For example, clicking the
     * FROM field passes FROM and its text, and the picked result then calls setElementFrom.
     */
    private void openSearch(RouteSelector.LocationSelectorType type, String searchValue) {
        stateMachine.setConcurrentState(ActivityStateMachine.ConcurrentDisplayState.SEARCH_SELECTOR);
        locationSelectorType = type;
        searchSelector.openSearch();
        searchSelector.setQueryText(searchValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added here; onPrepareOptionsMenu decides whether the menu is shown.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return canShowOptionsMenu();
    }

    private boolean canShowOptionsMenu() {
        // The menu is hidden while the info panel or navigation is the current state.
        return !stateMachine.testState(ActivityStateMachine.State.INFO_PANEL)
                && !stateMachine.testState(ActivityStateMachine.State.NAVIGATION);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When tryExit returns false, the state machine takes the back press and the activity
        // stays open.
        if (stateMachine.tryExit()) {
            super.onBackPressed();
        }
    }

    @Nullable
    public String getFloorBoothIdByDatabaseId(String boothId) {
        // A new provider is created for each lookup. The method returns the booth's foreign id, or
        // null when the database id is unknown.
        BoothDataProvider dataProvider = new BoothDataProvider(this);
        Booth booth = dataProvider.getBoothByID(boothId);
        return booth == null ? null : booth.getForeignID();
    }

    /**
     * @return the intentParser
     */
    protected FloorPlanActivityIntentParser getIntentParser() {
        // Built once, on the first call that finds extras. It returns null when the intent has
        // none, and the callers check for that.
        if (intentParser == null && getIntent().getExtras() != null) {
            intentParser = new FloorPlanActivityIntentParser(this, getIntent().getExtras());
        }

        return intentParser;
    }
}
