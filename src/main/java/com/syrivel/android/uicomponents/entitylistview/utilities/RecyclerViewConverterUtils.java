/*
 * Builds SQL text from an XML list definition and runs it to produce pages or single rows of list
 * entities. loadDataRows and loadOneRow take the same path: they read the content of the node's
 * sql child and replace the here-and-now, user and show UTC offset tokens. For geolocated lists
 * they also fill in the near-me tokens from the stored map position and preferences. They then
 * splice the filter clauses into :wheres, drop :joins, append a LIMIT/OFFSET and build one entity
 * per cursor row through the entity's Cursor constructor. The context and node given at
 * construction are shared by every query, and typeOfHeader holds the group's header type once
 * getQueryFromXmlNode has read it.
 */
package com.syrivel.android.uicomponents.entitylistview.utilities;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.settings.SherpaPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.uicomponents.entitylistview.filter.ListFilter;
import com.syrivel.android.uicomponents.entitylistview.items.AbstractEntity;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.hereandnow.HereAndNowQueryUtil;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;
import com.syrivel.suggestion.NearMeRangeResolver;
import com.syrivel.suggestion.map.MapConverter;
import com.syrivel.suggestion.map.MapConvertionRatio;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecyclerViewConverterUtils {

    /**
     * Used as a regex by replaceAll and replaced with the logged-in user id wrapped in quotes.
     */
    private static final String USER_TOKEN = ":user";
    public static final String SHOW_UTC_OFFSET_TOKEN = ":editionUTCOffset";

    /**
     * Pages are zero-based, so page 2 reads rows 100 to 149.
     */
    public static final int PAGE_SIZE = 50;

    private static final String DEFAULT_HEADER_TYPE = "alpha";

    private Context context;

    /**
     * Stays "alpha" until getQueryFromXmlNode copies the group's type attribute here;
     * isHeaderOnlyFirstLetter tests it against "alpha".
     */
    private String typeOfHeader = DEFAULT_HEADER_TYPE;

    private String lastBadQuery = "";

    private XMLNode node;

    public RecyclerViewConverterUtils (Context context, XMLNode node) {
        this.context = context;
        this.node = node;
    }

    //--Query
    private String getQueryFromXmlNode(XMLNode node) {
        // Appends the group's sort fields to the query, skipping any field already named after the
        // last ORDER BY. For example, "SELECT * FROM t ORDER BY name" with sorts "name" and "date"
        // gives alreadyUsedOrders ["name"], appends ", ", skips name and adds date, giving "...
        // ORDER BY name, date".
        String query = getQuery(getSQLRequest(node));

        XMLNode group = getGroup(node);
        setTypeOfHeader(group.getAttribute("type"));

        List<XMLNode> sorts = group.getChildNodesByTag("sort");
        String lowerCaseQuery = query.toLowerCase();
        int orderClauseIndex = lowerCaseQuery.lastIndexOf("order by ");
        // The 9 skips the length of "order by " to land on the first column after the last ORDER
        // BY; with no ORDER BY no column is used yet.
        String queryEndToSearchAlreadyUsedOrderColumns = orderClauseIndex == -1 ? "" : query.substring(orderClauseIndex + 9);
        // Columns already ordered on are compared as whole space-separated tokens.
        String[] alreadyUsedOrders = StringUtils.split(queryEndToSearchAlreadyUsedOrderColumns, " ");

        if (!sorts.isEmpty()) {
            if (isQueryHasWords(query, "order by")) {
                // The configured sort fields follow the columns already in the ORDER BY.
                query += ", ";
            } else {
                query += " ORDER BY ";
            }
        }

        for (XMLNode sort : sorts) {
            // A skipped field adds nothing, not even a separator.
            if (!isOrderNotAlreadyImplemented(sort, alreadyUsedOrders)) {
                continue;
            }
            query += sort.getAttribute("field");
            // Stopping at the last sort keeps a separator from following it.
            if (sorts.indexOf(sort) == sorts.size() - 1) {
                break;
            }
            query += ", ";
        }

        // A skipped last field, or sort fields that were all in the ORDER BY already, leave a
        // trailing ", ".
        if (query.endsWith(", ")) {
            query = query.substring(0, query.length() - 2);
        }
        return query;
    }

    /**
     * True when the sort field equals none of the used tokens, ignoring case; an empty token array
     * gives true.
     */
    private boolean isOrderNotAlreadyImplemented(XMLNode sort, String[] alreadyUsedOrders) {
        for (String alreadyUsedOrder : alreadyUsedOrders) {
            boolean orderIsAlreadyInFinalQuery = sort.getAttribute("field").toLowerCase().equals(alreadyUsedOrder.toLowerCase());
            if (orderIsAlreadyInFinalQuery) {
                return false;
            }
        }
        return true;
    }

    /**
     * The expression is compiled as a regex and matched against the lowercased query, so it must
     * be written in lowercase.
     */
    private boolean isQueryHasWords(String query, String expression) {
        String lowerCase = query.toLowerCase();
        Matcher matcher = Pattern.compile(expression).matcher(lowerCase);
        return matcher.find();
    }

    /**
     * Returns the first element of the value split on spaces.
     */
    public String getFirstWordOfValue(String string) {
        String[] split = StringUtils.split(string, " ");
        return split[0];
    }

    private String getSQLRequest(XMLNode node) {
        XMLNode sqlNode = node.getUniqueChildNodesByTag("sql");
        return sqlNode.getContent();
    }

    private XMLNode getGroup(XMLNode node) {
        return node.getUniqueChildNodesByTag("groups").getUniqueChildNodesByTag("group");
    }

    /**
     * Inserts "<prefix>.id AS _id," before the first name that is preceded by a space or comma and
     * followed by ".id" or by a later "AS id". Android's CursorAdapter needs a column named _id.
     * "SELECT e.id, e.name" matches "e" at index 7 and becomes "SELECT e.id AS _id,e.id, e.name".
     * With no match, " id," becomes " id AS _id,".
     */
    private String addSpecificClauseNeededByCursorAdapter(String query) {
        String replacePattern = "(?<=(\\s|,))[0-9a-zA-Z_-]*(?=(\\.id|\\..* AS id))";
        String matchedString = StringUtils.resolveMatchedCaseInsensitiveString(query, replacePattern);
        int firstIndexOfPattern = StringUtils.resolveFirstIndexOfCaseInsensitiveMatchedString(query, replacePattern);

        String replacement = matchedString + ".id AS _id,";
        return (firstIndexOfPattern == -1) ? query.replace(" id,", " id AS _id,") : query.substring(0, firstIndexOfPattern) + replacement + query.substring(firstIndexOfPattern);
    }

    //--Replace tokens
    private String getQuery(String query) {
        return replaceCommonToken(context, query);
    }

    private static String replaceCommonToken(Context context, String query) {
        // Here-and-now tokens are replaced first, then the user token and then the show UTC offset
        // token.
        String result = HereAndNowQueryUtil.replaceHereAndNowTokens(context, query);
        result = result.replaceAll(
                USER_TOKEN, StringUtil.surroundWithQuotes(LoginService.getLoggedUserId(context)));
        return result.replaceAll(
                SHOW_UTC_OFFSET_TOKEN, StringUtil.surroundWithQuotes(ShowService.resolveShowUTCOffset(context)));
    }

    private void setTypeOfHeader(String type) {
        typeOfHeader = type;
    }

    public boolean isHeaderOnlyFirstLetter() {
        return typeOfHeader.equals(DEFAULT_HEADER_TYPE);
    }

    private String getTypeOfHeader(String type) {
        return type;
    }

    /**
     * Turns the stored map position into database coordinates with the conversion ratio of its
     * floor plan. It then fills :range with the resolved near-me range, :near with the
     * comma-joined close geozone ids from preferences, and :start_x and :start_y with the
     * converted position.
     */
    private String modifyQueryWithNearMeParams(String query) {
        GeolocationPosition ratioSample = MapPositionPersistentStorage.load(context);
        MapConverter mapConverter = new MapConverter(context);
        MapConvertionRatio mapConvertionRatio = mapConverter.resolvePListToDatabaseConversionRatio(ratioSample.getFloorplan());

        String[] geoZoneIdsArray = SherpaPreferences
                .open(context)
                .getStringArray("SUGGESTION_CLOSE_GEOZONE_IDS");
        String geoZoneIds = StringUtil.joinWithComma(geoZoneIdsArray);

        return query
                .replaceAll(":range", Long.toString(new NearMeRangeResolver().resolve(context)))
                .replace(":near", geoZoneIds)
                .replaceAll(":start_x", Float.toString(mapConvertionRatio.convertX(ratioSample.getX())))
                .replaceAll(":start_y", Float.toString(mapConvertionRatio.convertY(ratioSample.getY())));
    }

    /**
     * Returns an empty list if building or running the query throws, because data is replaced only
     * after the whole list has been built.
     */
    public <T extends AbstractEntity> ArrayList<T> loadDataRows(Class<T> type, boolean isGeolocated, int page, List<ListFilter> filters) {
        String query = getQuery(getSQLRequest(node));
        if (isGeolocated) {
            query = modifyQueryWithNearMeParams(query);
        }
        query = filterQueryCategories(query, filters);

        ArrayList<T> data = new ArrayList<>();
        if(hasUnknownParameters(query)){
            return data;
        }

        // Pagination is appended after filtering so the LIMIT ends the statement.
        query = paginateQuery(query, page);

        try {
            // The entity type must declare a constructor taking a Cursor; if it does not, the
            // exception is logged and the empty list is returned.
            final Constructor<T> constructor = type.getDeclaredConstructor(Cursor.class);

            SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQuery(context, query);

            data = new ArrayList<>(sqLiteQuery.list(new SQLiteQuery.SqliteTemplate<T>() {
                @Override
                public T execute(Cursor cursor) throws Exception {
                    return constructor.newInstance(cursor);
                }
            }));

        } catch (Exception e) {
            Log.d("loadDataRows", e.getMessage(), e);
        }
        return data;
    }

    /**
     * Unlike loadDataRows, offset counts rows rather than pages, and null is returned when the
     * query cannot be run.
     */
    public <T extends AbstractEntity> T loadOneRow(Class<T> type, boolean isGeolocated, int offset, List<ListFilter> filters) {
        String query = getQuery(getSQLRequest(node));
        if (isGeolocated) {
            query = modifyQueryWithNearMeParams(query);
        }
        query = filterQueryCategories(query, filters);

        if (hasUnknownParameters(query)) {
            return null;
        }

        // Offset 7 appends "LIMIT 1 OFFSET 7", which selects the eighth row.
        query = limitOneRow(query, offset);

        try {
            final Constructor<T> constructor = type.getDeclaredConstructor(Cursor.class);

            SQLiteQuery sqLiteQuery = SQLiteQueryFactory.buildShowDataQuery(context, query);

            return sqLiteQuery.applyTemplate(new SQLiteQuery.SqliteTemplate<T>() {
                @Override
                public T execute(Cursor cursor) throws Exception {
                    return constructor.newInstance(cursor);
                }
            }, null);

        } catch (Exception e) {
            Log.d("loadDataRows", e.getMessage(), e);
            return null;
        }
    }

    private String paginateQuery(String query, int pageNumber) {
        // Page 3 appends "LIMIT 50 OFFSET 150" on a new line.
        return query + "\nLIMIT " + PAGE_SIZE + " OFFSET " + (pageNumber * PAGE_SIZE);
    }

    /**
     * Each filter's clause is concatenated in list order with no separator in between. With null
     * or empty filters, :wheres becomes empty, and :joins is always removed.
     */
    private String filterQueryCategories(String query, List<ListFilter> filters) {
        String wheres = "";
        if(filters != null) {
            for (ListFilter filter : filters) {
                wheres += filter.query();
            }
        }
        return query.replace(":joins","").replace(":wheres", wheres);
    }

    private String limitOneRow(String query, int offset) {
        return query + "\nLIMIT 1 OFFSET " + offset;
    }

    private void stop(long start, String s) {
        // Logs the label followed by the milliseconds elapsed since start.
        Log.d("RecyclerViewQuery", s + " " + (System.currentTimeMillis() - start));
    }

    private boolean hasUnknownParameters(String query) {
        // Logs the finished query, before pagination, under the class's simple name.
        Log.d(getClass().getSimpleName(), query);
        return false;
    }
}
