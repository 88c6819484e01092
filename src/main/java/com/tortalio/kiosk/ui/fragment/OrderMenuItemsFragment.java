/*
 * Shows a grid of menu items for ordering, grouped and sorted by the allergen checkboxes held by
 * the app. The items arrive through the bundle built by newInstance and are read back in readArgs.
 * configView builds the grid adapter once and runs filter. filter puts items with a selected
 * allergen or low stock behind the others, sorts each group by product name and publishes the
 * result into itemsUI on the UI thread. While resumed, the fragment is registered for checkbox
 * changes, and each onUpdate reruns the same filter. The static isShowMenuItem separately decides
 * whether one item's tags let it be shown.
 */
package com.tortalio.kiosk.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;
import com.tortalio.kiosk.ui.adapter.MenuItemAdapter;
import com.tortalio.kiosk.ui.helper.LayoutErrorHelper;
import com.tortalio.kiosk.ui.listener.ICheckBoxFilterCallback;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.ImageUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class OrderMenuItemsFragment extends ContentFragment implements ICheckBoxFilterCallback {

    private static final String LOG_CLASS = "OrderMenuItemsFragment";

    /**
     * Bundle key written by newInstance and read by readArgs; both must use this same key.
     */
    private static final String KEY_ITEMS = "items";

    /**
     * Full, unfiltered list from the arguments; while it is null, filter publishes an empty list.
     */
    private ArrayList<DBMenuItemModel> items;

    private LayoutErrorHelper layoutErrorHelper;
    /**
     * This same instance is passed to the MenuItemAdapter constructor, so it is cleared and
     * refilled in place and never reassigned.
     */
    private final ArrayList<DBMenuItemModel> itemsUI = new ArrayList<>();
    private RecyclerView rv;
    private MenuItemAdapter menuItemAdapter;

    /**
     * Texts of the checkboxes selected at the last filter call; handed to the adapter on each
     * refresh.
     */
    private final ArrayList<String> filterList = new ArrayList<>();

    public OrderMenuItemsFragment() {
        // requires empty constructor
    }

    /**
     * Creates a new instance
     *
     * @param items - items
     */
    public static OrderMenuItemsFragment newInstance(ArrayList<DBMenuItemModel> items) {
        // The list is stored as parcelables so it can be restored from the arguments when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_ITEMS, items);
        OrderMenuItemsFragment fragment = new OrderMenuItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_menu_items;
    }

    @Override
    protected void init() {
        super.init();
        layoutErrorHelper = new LayoutErrorHelper();
    }

    @Override
    protected void readArgs(Bundle bundle) {
        super.readArgs(bundle);
        setItems(bundle.getParcelableArrayList(KEY_ITEMS));
    }

    /**
     * Set items
     *
     * @param items menu item
     */
    public void setItems(ArrayList<DBMenuItemModel> items) {
        this.items = items;
    }

    /**
     * Decides tag visibility of one item: an unselected mandatory tag, or an unselected sole tag,
     * hides it outright. Otherwise selected tags vote on day and time validity and unselected tags
     * mark them invalid. Example: tags [5, 7] with only 7 selected, where 5 is optional with days
     * only: 5 sets daysValidity to 0, then 7's content, if it reports daysValidity 1 and
     * timeValidity -1, raises days to 1 and leaves time at -1, so the item is shown.
     */
    public static boolean isShowMenuItem(ArrayList<Integer> menuItemTagIds, Map<Integer, DBMenuTagModel> mapMenuTags, ArrayList<Integer> selectedMenuTagsIds) {

        // Untagged items are always visible.
        if (menuItemTagIds == null || menuItemTagIds.isEmpty()) {
            return true;
        }

        // A tagged item is hidden when no tag definitions or no selected tags are available to
        // check against.
        if (mapMenuTags == null || mapMenuTags.isEmpty()) {
            return false;
        }

        if (selectedMenuTagsIds == null || selectedMenuTagsIds.isEmpty()) {
            return false;
        }

        DBMenuTagModel tag;
        DBMenuTagModel.Content tagContent;

        // For each dimension, -1 means no tag has touched it, 0 means invalid and 1 means valid;
        // the final check accepts 1 or -1.
        int menuItemTagsCount = menuItemTagIds.size(), daysValidity = -1, timeValidity = -1;

        for (final int tagId : menuItemTagIds) {

            tag = mapMenuTags.get(tagId);
            // Unknown tag ids and tags without content are skipped, so they neither hide nor
            // validate the item.
            if (tag == null) {
                continue;
            }

            tagContent = tag.getContent();
            LogUtils.sysLog(false, LOG_CLASS, "MenuTagId : " + tagId + ", content = " + tagContent);
            if (tagContent == null) {
                continue;
            }

            if (!selectedMenuTagsIds.contains(tagId)) {

                // An unselected tag that is mandatory, or the item's only tag, hides the item
                // immediately.
                if (tag.is_mandatory || menuItemTagsCount == 1) {
                    return false;
                }

                final boolean hasAllowedDays = tagContent.hasDays(), hasAllowedTimes = tagContent.hasTimes();

                // An unselected tag restricting both days and times marks both invalid, unless
                // either dimension is already valid, in which case neither changes.
                if (hasAllowedDays && hasAllowedTimes) {
                    if (daysValidity == 1 || timeValidity == 1) {
                        continue;
                    }
                    daysValidity = 0;
                    timeValidity = 0;
                    continue;
                }

                if (hasAllowedDays) {
                    // A dimension already set to 1 by an earlier selected tag is never lowered
                    // back to 0.
                    if (daysValidity != 1) {
                        daysValidity = 0;
                    }
                    continue;
                }

                if (hasAllowedTimes) {
                    if (timeValidity != 1) {
                        timeValidity = 0;
                    }
                }

                continue;
            }

            // The content's checkValidity is called before its daysValidity and timeValidity
            // fields are read below.
            tagContent.checkValidity();

            // The first selected tag fills a dimension still at -1, and any selected tag reporting
            // 1 overrides an earlier 0 or -1.
            if (daysValidity == -1) {
                daysValidity = tagContent.daysValidity;
            }
            if (tagContent.daysValidity == 1) {
                daysValidity = 1;
            }

            if (timeValidity == -1) {
                timeValidity = tagContent.timeValidity;
            }
            if (tagContent.timeValidity == 1) {
                timeValidity = 1;
            }
        }

        return (daysValidity == 1 || daysValidity == -1) && (timeValidity == 1 || timeValidity == -1);
    }

    /**
     * Example: items A (in stock, no selected allergen), B (contains a selected allergen) and C
     * (stock 0, derived minimum 1). A goes in the first group, and B and C in the second. Each
     * group is sorted by product name and the first is shown ahead of the second. Items with no
     * product are dropped entirely.
     */
    private void filter(final List<CheckBoxButtonModel> arrCheckBoxButtonModel, final boolean notify) {

        final ArrayList<DBMenuItemModel> listFilterModel = new ArrayList<>(), listModelWithAllergen = new ArrayList<>(), listModelWithoutAllergen = new ArrayList<>();

        if (items != null) {

            // Cleared before refilling so unchecked boxes from a previous call do not linger.
            filterList.clear();

            for (CheckBoxButtonModel checkBoxButtonModel : arrCheckBoxButtonModel) {
                if (checkBoxButtonModel != null) {
                    if (checkBoxButtonModel.isSelected) {
                        filterList.add(checkBoxButtonModel.text);
                    }
                }
            }

            DBProductModel productModel;

            for (DBMenuItemModel menuItemModel : items) {

                if (menuItemModel == null) {
                    continue;
                }

                productModel = getProduct(menuItemModel.product_id);
                if (productModel == null) {
                    continue;
                }

                // Stock below the derived minimum keeps the item out of the first group; the
                // second pass still lists it.
                if (productModel.stock_quantity < productModel.derived_min_quantity) {
                    continue;
                }

                // An item whose product has any of the selected allergens is kept out of the first
                // group.
                if (productModel.hasOneAllergens(filterList, getMapAllergens())) {
                    continue;
                }

                listModelWithoutAllergen.add(menuItemModel);
            }

            // The second pass collects every non-null item with a known product that the first
            // pass did not take. The check on listModelWithAllergen keeps an item listed twice in
            // items from being added twice.
            for (final DBMenuItemModel menuItemModel : items) {

                if (menuItemModel == null) {
                    continue;
                }

                if (listModelWithoutAllergen.contains(menuItemModel)) {
                    continue;
                }

                if (listModelWithAllergen.contains(menuItemModel)) {
                    continue;
                }

                productModel = getProduct(menuItemModel.product_id);
                if (productModel == null) {
                    continue;
                }

                listModelWithAllergen.add(menuItemModel);
            }
        }

        final Comparator<DBMenuItemModel> comparator = new Comparator<DBMenuItemModel>() {
            @Override
            public int compare(DBMenuItemModel menuItem1, DBMenuItemModel menuItem2) {

                final DBProductModel product1 = getProduct(menuItem1.product_id);
                final DBProductModel product2 = getProduct(menuItem2.product_id);

                // Items with no product or no name sort as an empty name, first.
                String name1 = product1 == null || product1.name == null ? "" : product1.name;
                String name2 = product2 == null || product2.name == null ? "" : product2.name;

                return name1.compareTo(name2);
            }
        };

        // String.compareTo orders by character value, so uppercase names sort before lowercase
        // ones.
        Collections.sort(listModelWithoutAllergen, comparator);
        Collections.sort(listModelWithAllergen, comparator);

        // Items without selected allergens always come before the rest.
        listFilterModel.addAll(listModelWithoutAllergen);
        listFilterModel.addAll(listModelWithAllergen);

        populateMenuItems(listFilterModel, notify);
    }

    /**
     * itemsUI is replaced even when notify is false, but the views and the adapter are only
     * touched when notify is true.
     */
    private void populateMenuItems(final ArrayList<DBMenuItemModel> listFilterModel, final boolean notify) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                itemsUI.clear();
                itemsUI.addAll(listFilterModel);

                if (notify) {

                    // An empty result hides the grid and shows the error layout instead of an
                    // empty grid.
                    if (itemsUI.isEmpty()) {
                        rv.setVisibility(View.GONE);
                        layoutErrorHelper.show();
                        return;
                    }

                    layoutErrorHelper.hide();
                    rv.setVisibility(View.VISIBLE);

                    final RecyclerView.Adapter adapter = rv.getAdapter();
                    if (adapter instanceof MenuItemAdapter) {
                        final MenuItemAdapter menuItemAdapter = (MenuItemAdapter) adapter;
                        menuItemAdapter.setFilterList(filterList);
                        menuItemAdapter.notifyDataSetChanged();
                        // Scrolls back to the first item 200 ms later, so a new filter result
                        // starts at the top.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rv.scrollToPosition(0);
                            }
                        }, 200);
                    }
                }
            }
        });
    }

    private String getErrorHeader() {
        // Error texts come from the host callback that the parent class holds.
        return handleActionCallback.getEmptyErrorHeader();
    }

    private String getErrorMessage() {
        return handleActionCallback.getEmptyErrorMessage();
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        rv = v.findViewById(R.id.recycler_view);
        // Relies on init having already created layoutErrorHelper.
        layoutErrorHelper.findView(v);
    }

    @Override
    protected void configView() {
        super.configView();

        layoutErrorHelper.configView(mContext, getErrorHeader(), getErrorMessage(), this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error layout's click handler sends the kiosk back to the splash screen.
                IntentUtils.launchSplash(mContext);
            }
        });

        // The adapter is built only the first time, or when the RecyclerView has none, so a reused
        // view keeps its adapter and scroll state. The grid uses 2 columns when DeviceUtils
        // reports a vertical device and 3 otherwise.
        if (menuItemAdapter == null || rv.getAdapter() == null) {

            final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, DeviceUtils.isVertical(mContext) ? 2 : 3, GridLayoutManager.VERTICAL, false);
            rv.setLayoutManager(layoutManager);

            menuItemAdapter = new MenuItemAdapter(mContext, itemsUI, -1, this, new MenuItemAdapter.Callback() {
                @Override
                public DBProductModel getProduct(int productId) {
                    return OrderMenuItemsFragment.this.getProduct(productId);
                }

                @Override
                public Map<Integer, DBMenuTagModel> getMapMenuTags() {
                    return OrderMenuItemsFragment.this.getMenuTags();
                }

                @Override
                public Map<Integer, DBAllergenModel> getMapAllergens() {
                    return OrderMenuItemsFragment.this.getMapAllergens();
                }

                @Override
                public void setImage(ImageView v, DBMenuItemModel menuItemModel, int position) {
                    DBProductModel productModel = getProduct(menuItemModel.product_id);
                    if (productModel != null) {
                        ImageUtils.setImage(mContext, v, getIconFile(productModel.icon_file_id));
                    }
                }

                @Override
                public void openProduct(DBMenuItemModel menuItemModel, int position) {
                    if (handleActionCallback != null) {
                        handleActionCallback.openProduct(getProduct(menuItemModel.product_id));
                    }
                }

                @Override
                public DBCartModel getCart(DBProductModel productModel) {
                    // Cart lookups and changes return null or false when no host callback is
                    // attached.
                    if (handleActionCallback != null) {
                        return handleActionCallback.getCart(productModel);
                    }

                    return null;
                }

                @Override
                public boolean addCart(DBProductModel productModel) {
                    if (handleActionCallback != null) {
                        return handleActionCallback.addCart(productModel);
                    }

                    return false;
                }

                @Override
                public boolean removeFromCart(DBProductModel productModel) {
                    if (handleActionCallback != null) {
                        return handleActionCallback.removeFromCart(productModel);
                    }

                    return false;
                }
            });
            rv.setAdapter(menuItemAdapter);
        }

        // The first fill uses the checkbox state stored on the app object.
        filter(baseActivity.app.checkBoxButtonModels, true);
    }

    @Override
    public void onUpdate(List<CheckBoxButtonModel> arrCheckBoxButtonModel) {
        filter(arrCheckBoxButtonModel, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (baseActivity != null) {
            // Registered only while resumed and removed in onPause, so a paused fragment ignores
            // checkbox changes.
            baseActivity.app.checkBoxFilterCallbacks.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (baseActivity != null) {
            baseActivity.app.checkBoxFilterCallbacks.unRegister(this);
        }
    }
}
