/*
 * Binds a list of AbstractEntity rows to RecyclerView items configured from an XML layout node.
 * The constructor reads the data type, the detail target, the parameter name, and whether this
 * list is the near-me layout. Callers change the rows through the append, replace, update, delete
 * and clear methods, each of which sends the matching change notification. Binding attaches a
 * details click, which stores the clicked id and broadcasts a navigation intent, and, for
 * shortlistable rows, a shortlist click that logs in, broadcasts a smart action and flips the
 * row's flag. The stored clicked id stays until an edited entity or a deletion is applied, so the
 * host can refresh that row on resume.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.animators.AnimationAdapter;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.FastScrollRecyclerView;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

public abstract class AbstractRecyclerViewAdapter extends RecyclerView.Adapter<AbstractRecyclerViewAdapter.AbstractViewHolder> implements AnimationAdapter.GetScrollBarLabel, FastScrollRecyclerView.SectionedAdapter {
    /**
     * Sentinel returned by findItemIndexById when no row has the requested id.
     */
    static final int INVALID_ROW_INDEX = -1;
    /**
     * Scroll-bar and section labels use at most this many leading characters of a row's name.
     */
    public static final int MAX_INDEX_DISPLAY_TEXT_LENGTH = 3;
    private static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";
    private static final String DAY_PARAMETER = "day";

    public final Context context;
    ArrayList<AbstractEntity> dataRows = new ArrayList<>();
    private final String targetRef;
    private String targetParameterToSend;
    private final String dataType;
    private boolean isNearMeLayout = false;
    /**
     * Empty means no row is waiting for a refresh; it is set when a details click opens an entity.
     */
    private String clickedEntityId = Constants.EMPTY_STRING;

    /**
     * @param context   context
     * @param node      layout configuration node
     * @param nearMeRef sub layout reference identifying the near me layout
     */
    public AbstractRecyclerViewAdapter(Context context, XMLNode node, String nearMeRef) {
        this.context = context;
        dataType = node.getAttribute("dataType");
        targetRef = node.getAttribute("targetRef");
        targetParameterToSend = node.getAttribute("targetParameterName");

        // A missing attribute becomes an empty string, so the intent extra sent on click is never
        // null.
        if (targetParameterToSend == null){
            targetParameterToSend = Constants.EMPTY_STRING;
        }
        // Near-me mode is on only when nearMeRef is non-empty and equals the node's subLayoutRef;
        // otherwise it stays false.
        if (!TextUtils.isEmpty(nearMeRef)) {
            isNearMeLayout = nearMeRef.equals(node.getAttribute("subLayoutRef"));
        }
    }

    public abstract Class getEntityClass();

    /**
     * append rows to the end of the listView.
     *
     * @param newRows array list of new rows
     */
    public void appendRows(ArrayList<AbstractEntity> newRows) {
        // The old size is read before adding so that the inserted range starts at the first new
        // row; for example, 10 rows plus 3 new ones notifies positions 10 to 12.
        int old_count = dataRows.size();
        dataRows.addAll(newRows);
        notifyItemRangeInserted(old_count, newRows.size());
    }

    /**
     * replace rows in the listView.
     *
     * @param newRows array list of new rows
     * @param start   start index
     * @param end     end index
     */
    public void replaceRows(ArrayList<AbstractEntity> newRows, int start, int end) {
        // start is inclusive and end exclusive, as in subList, and the new list may differ in size
        // from the removed span, so a full refresh is sent; for example, replacing [2,5) with 4
        // rows grows the list by one.
        dataRows.subList(start, end).clear();
        dataRows.addAll(start, newRows);
        notifyDataSetChanged();
    }

    /**
     * Only a row whose id matches is replaced; an entity not in the list is ignored. The pending
     * clicked id is cleared in every case, including a null entity.
     */
    public void updateEditedEntity(AbstractEntity entity) {
        if(entity != null) {
            int index = findItemIndexById(entity.getId());
            if (index != INVALID_ROW_INDEX) {
                dataRows.set(index, entity);
                notifyItemChanged(index);
            }
        }
        clearClickedEntityToUpdateOnResume();
    }

    /**
     * An unknown id changes nothing, but the pending clicked id is still cleared.
     */
    public void deleteRow(String id) {
        int index = findItemIndexById(id);
        if (index != INVALID_ROW_INDEX) {
            dataRows.remove(index);
            notifyItemRemoved(index);
        }
        clearClickedEntityToUpdateOnResume();
    }

    /**
     * Deletes all rows
     */
    public void clearRows() {
        // The size is captured before clearing because the removal notice needs the old count.
        int old_count = dataRows.size();
        dataRows.clear();
        notifyItemRangeRemoved(0, old_count);
    }

    public abstract int getLayoutId();

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * @param layoutId layout res id
     * @return inflated layout view
     */
    protected View inflateItemLayout(int layoutId) {
        // The view is inflated with no parent, so layout parameters from the XML root are not
        // applied; full width, wrapped height and 2-pixel margins are set explicitly instead.
        final View result = LayoutInflater.from(context).inflate(layoutId, null);
        final RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        lp.setMargins(2, 2, 2, 2);

        result.setLayoutParams(lp);
        return result;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        // A recycled holder may still show the near-me icon, so it is hidden first; populate shows
        // it again only in near-me mode.
        if (holder.nearMeView != null) {
            holder.nearMeView.setVisibility(View.GONE);
        }

        AbstractEntity dataEntity = dataRows.get(position);
        // Listeners capture the entity id, not the position, and look the row up when clicked, so
        // they still find the right row after inserts or deletions shift positions.
        setClickListener(holder, dataEntity.getId());

        if (dataEntity.isShortlistable()) {
            setShortlistClickListener(holder, dataEntity.getId());
        } else if (holder.shortlistedView != null) {
            // A recycled holder may still carry the listener of a shortlistable row.
            holder.shortlistedView.setOnClickListener(null);
        }

        holder.populate(dataEntity);
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    /**
     * Sets a click listener that opens the entity's details view.
     *
     * @param holder   the view holder of the row
     * @param entityId the id of the entity being handled by this listener
     */
    protected void setClickListener(AbstractViewHolder holder, final String entityId) {
        holder.openDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row may have been deleted since binding; in that case the lookup gives null
                // and the click does nothing.
                AbstractEntity entity = findEntityById(entityId);

                if (entity != null) {
                    // The id is stored before navigating, so requiresUpdateClickedEntityOnResume
                    // returns true until an update or deletion clears it.
                    setClickedEntityToUpdateOnResume(entityId);

                    Intent intent = NavigationIntentFactory
                            .buildGoToPageIntentWithStickyExtras(context, targetRef);
                    intent.putExtra("targetParameterName", targetParameterToSend);
                    intent.putExtra("targetParameterValue", entity.id);
                    intent.putExtra(DATA_TYPE_KEY, dataType);

                    // The hook runs before the broadcast and receives the entity id read back from
                    // the intent.
                    onClickCustom(targetRef, targetParameterToSend, intent.getStringExtra("targetParameterValue"), dataType);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    AbstractEntity findEntityById(String entityId) {
        int position = findItemIndexById(entityId);

        if (position != INVALID_ROW_INDEX) {
            return dataRows.get(position);
        }

        return null;
    }

    public int findItemIndexById(String entityId) {
        // A null or empty id returns INVALID_ROW_INDEX without scanning; otherwise the scan is
        // linear and the first matching row wins if ids repeat.
        if (!TextUtils.isEmpty(entityId)) {
            for (int i = 0; i < dataRows.size(); i++) {
                if (dataRows.get(i).getId().equals(entityId)) {
                    return i;
                }
            }
        }
        return INVALID_ROW_INDEX;
    }

    /**
     * override this in order to provide a custom click listener implementation for list items.
     *
     * @param targetRef                             the entity's detailed view layout key
     * @param targetParameterName                   the parameter to send through extras in the broadcasted intent.
     * @param targetParameterValue                  corresponds to the entity's id
     * @param dataType                              corresponds to the key for the type of data being shown in the list that the user interacted with.
     */
    protected void onClickCustom(String targetRef, String targetParameterName, String targetParameterValue, String dataType) {
    }

    public boolean requiresUpdateClickedEntityOnResume() {
        return !TextUtils.isEmpty(clickedEntityId);
    }

    public String getClickedEntityId() {
        return clickedEntityId;
    }

    void setClickedEntityToUpdateOnResume(String id) {
        clickedEntityId = id;
    }

    private void clearClickedEntityToUpdateOnResume() {
        clickedEntityId = Constants.EMPTY_STRING;
    }

    /**
     * Sets a click listener on the shortlisted ImageView.
     *
     * @param holder   the view holder of the row
     * @param entityId the id of the entity being handled by this listener
     */
    private void setShortlistClickListener(AbstractViewHolder holder, final String entityId) {
        holder.shortlistedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is looked up when clicked, before login, so a row deleted since binding
                // gives null and login success then does nothing.
                final AbstractEntity entity = findEntityById(entityId);

                LoginDSL.login(context, new LoginListener() {
                    @Override
                    public void onSuccess() {
                        // The runnable is posted to the main looper, so the list change and the
                        // item notification run on the main thread whichever thread calls
                        // onSuccess.
                        final Handler handler = new Handler(context.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (entity != null) {
                                    // The new status is the inverse of the current one; for
                                    // example, a shortlisted row broadcasts "unshortlist" plus its
                                    // suffix and then gets its flag set to false.
                                    final boolean newShortListStatus = !entity.getShortlisted();
                                    final String smartActionName = (newShortListStatus ? "shortlist" : "unshortlist") + entity.getSmartActionSuffix();

                                    context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionName, context));

                                    // The row is looked up by id again, so the flag is set on, and
                                    // the redraw is sent for, whichever row holds that id at this
                                    // moment.
                                    setShortlisted(entityId, newShortListStatus);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        return getScrollBarLabelText(dataRows.get(position).getName());
    }

    @Override
    public String getScrollbarLabel(int position) {
        return getScrollBarLabelText(dataRows.get(position).getName());
    }

    /**
     * For example, "Berlin" gives "BER", "Al" gives "AL", and a null or empty name gives "?".
     */
    private String getScrollBarLabelText(String name) {
        if (TextUtils.isEmpty(name)){
            return "?";
        }

        if (name.length() < MAX_INDEX_DISPLAY_TEXT_LENGTH){
            return name.toUpperCase();
        } else {
            return name.substring(0, MAX_INDEX_DISPLAY_TEXT_LENGTH).toUpperCase();
        }
    }

    private void setShortlisted(String entityId, boolean isShortlisted) {
        int index = findItemIndexById(entityId);
        if (index != INVALID_ROW_INDEX) {
            dataRows.get(index).setShortlisted(isShortlisted);
            notifyItemChanged(index);
        }
    }

    public boolean isNearMeLayout() {
        return isNearMeLayout;
    }

    protected class AbstractViewHolder extends RecyclerView.ViewHolder {
        private final int SHORTLISTED = R.drawable.ic_favorite_on;
        private final int NOT_SHORTLISTED = R.drawable.ic_favorite_off;
        protected final int ADD_TO_AGENDA_ON = R.drawable.ic_add_to_agenda_on;
        protected final int ADD_TO_AGENDA_OFF = R.drawable.ic_add_to_agenda_off;

        public TextView name;
        public View backgroundView;
        private View startBarView;
        /**
         * One pressed-state drawable is made per holder and shared by every selector that
         * getSelectorDrawable builds for it.
         */
        private final ColorDrawable colorPressedState;
        /**
         * The array has the same length as FLAG_RES_IDS; an entry stays null when the item layout
         * lacks that flag view.
         */
        private ImageView[] flagViews = new ImageView[AbstractEntity.FLAG_RES_IDS.length];
        public ImageView shortlistedView;
        public View openDetailsView;
        private ImageView nearMeView;

        public AbstractViewHolder(View itemView) {
            super(itemView);

            colorPressedState = new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.ton3));

            name = itemView.findViewById(R.id.db_name);
            backgroundView = itemView.findViewById(R.id.datalist_item_frame);
            startBarView = itemView.findViewById(R.id.start_bar_view);
            openDetailsView = itemView.findViewById(R.id.db_openDetailsView);
            shortlistedView = itemView.findViewById(R.id.shortlist_iconContainer);
            nearMeView = itemView.findViewById(R.id.near_me_icon);

            initFlagViews(itemView);
        }


        /**
         * A progress bar is added only below Lollipop; on later versions the call does nothing.
         * itemView must be a ViewGroup for the add to work.
         */
        protected void showProgressBar() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                final ProgressBar progressBar = new ProgressBar(new ContextThemeWrapper(context, ProgressDialogUtil.getThemeResId()));
                progressBar.setId(R.id.list_entity_progressBar);
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                ((ViewGroup) itemView).addView(progressBar, layoutParams);
            }
        }

        protected void hideProgressBar() {
            // The bar is found by id and removed only when present, which requires itemView to be
            // a RelativeLayout in that case.
            View progressBar = itemView.findViewById(R.id.list_entity_progressBar);
            if (progressBar != null) {
                ((RelativeLayout) itemView).removeView(progressBar);
            }
        }

        private void initFlagViews(View itemView){
            for (int i = 0; i < AbstractEntity.FLAG_RES_IDS.length; i++) {
                flagViews[i] = itemView.findViewById(AbstractEntity.FLAG_RES_IDS[i]);
                if (flagViews[i] != null){
                    flagViews[i].setVisibility(View.GONE);
                }
            }
        }

        private void setFlagVisibility(ArrayList<Byte> flags) {
            // The byte counter makes contains(i) box to Byte, which matches the Byte entries that
            // initFlags stores.
            for (byte i = 0; i < flagViews.length; i++) {
                if (flagViews[i] != null) { // not all flag views available for every AbstractEntity
                    int visibility = flags.contains(i) ? View.VISIBLE : View.GONE;
                    flagViews[i].setVisibility(visibility);
                }
            }
        }

        protected void populate(AbstractEntity dataEntity) {
            name.setText(dataEntity.getName());

            // A non-shortlistable row gets its image cleared, so a recycled holder does not keep a
            // heart icon from an earlier row.
            if (shortlistedView != null && dataEntity.isShortlistable()) {
                // The filled icon needs both the row's shortlisted flag and the global logged-in
                // flag; otherwise the empty icon is shown.
                if (dataEntity.getShortlisted() && RecyclerViewBuilder.userLogged) {
                    shortlistedView.setImageResource(SHORTLISTED);
                } else {
                    shortlistedView.setImageResource(NOT_SHORTLISTED);
                }
            } else if (shortlistedView != null) {
                shortlistedView.setImageDrawable(null);
            }

            if (isNearMeLayout) {
                final int icon_index = dataEntity.getIcon_index();
                // A row counts as featured when it has a background colour, which selects the
                // white icon set instead of the gray one.
                final boolean isFeatured = !TextUtils.isEmpty(dataEntity.getBackgroundColor());
                final int imageResId;

                // For example, icon_index 2 gives the third target; -1 or 7 fall back to the last
                // entry, index 3. In near-me mode the layout must contain the near_me_icon view.
                if (icon_index > -1 && icon_index < AbstractEntity.REGULAR_TARGETS.length) {
                    imageResId = resolveTargetDrawableResId(isFeatured, icon_index);
                } else {
                    imageResId = resolveTargetDrawableResId(isFeatured, AbstractEntity.REGULAR_TARGETS.length - 1); // default
                }

                nearMeView.setImageResource(imageResId);
                nearMeView.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE keeps the bar's space, so rows stay aligned whether or
            // not they have a bar.
            startBarView.setVisibility(TextUtils.isEmpty(dataEntity.getStartBarColor()) ? View.INVISIBLE : View.VISIBLE);

            setFlagVisibility(dataEntity.getFlagsNumbers());
        }
        
        private int resolveTargetDrawableResId(boolean isFeatured, int index){
            return isFeatured ? AbstractEntity.FEATURED_TARGETS[index] : AbstractEntity.REGULAR_TARGETS[index];
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a non-empty string it cannot parse.
         * The start bar falls back to the background colour, and with neither colour set it keeps
         * whatever colour the holder had before.
         */
        protected void applyColorStyle(AbstractEntity dataEntity) {
            final boolean hasBackgroundColor = !TextUtils.isEmpty(dataEntity.getBackgroundColor());

            if (hasBackgroundColor) {
                backgroundView.setBackground(getSelectorDrawable(Color.parseColor(dataEntity.getBackgroundColor())));
            } else {
                backgroundView.setBackground(getSelectorDrawable(ContextCompat.getColor(context, R.color.white)));
            }

            if (!TextUtils.isEmpty(dataEntity.getStartBarColor())) {
                startBarView.setBackgroundColor(Color.parseColor(dataEntity.getStartBarColor()));
            } else if (hasBackgroundColor) {
                startBarView.setBackgroundColor(Color.parseColor(dataEntity.getBackgroundColor()));
            }

            if (!TextUtils.isEmpty(dataEntity.getTitleTextColor())) {
                name.setTextColor(Color.parseColor(dataEntity.getTitleTextColor()));
            }
        }

        private StateListDrawable getSelectorDrawable(int normalStateColor) {
            final StateListDrawable selectorStateDrawable = new StateListDrawable();

            // When the pressed state ends, the drawable fades back to the normal colour over 400
            // ms.
            selectorStateDrawable.setExitFadeDuration(400);
            // StateListDrawable uses the first state that matches, so the pressed state must be
            // added before the wildcard; otherwise the wildcard would always match.
            selectorStateDrawable.addState(new int[]{android.R.attr.state_pressed}, colorPressedState);
            selectorStateDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(normalStateColor));

            return selectorStateDrawable;
        }
    }
}
