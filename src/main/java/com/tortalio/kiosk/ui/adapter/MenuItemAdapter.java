/*
 * Shows menu items as cards with name, price, image, allergen tags, a cart add/remove control and
 * an overlay for out-of-stock or filtered-allergen products. New data arrives through updateData.
 * Each bind then looks the product up through Callback, which also supplies the image, the
 * allergen map, cart state and cart changes. Theme colors are read from IThemeColorCallback on
 * every bind. The allergen filter set by setFilterList is read during binding, so both colors and
 * filter apply only to cards bound afterwards.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.model.db.DBMenuSectionModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.db.DBTypeModel;
import com.tortalio.kiosk.ui.helper.LayoutPackageAddRemoveHelper;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MenuItemAdapter extends RecyclerView.Adapter
{
    private static final boolean DEBUG = false;
    private final static String LOG_CLASS = "MenuItemAdapter";

    /**
     * This is the list passed to the constructor, held without copying, so updateData clears and
     * refills that same object.
     */
    private final ArrayList<DBMenuItemModel> menuItems;
    private final Context context;
    private final LayoutInflater layoutInflater;
    private final IThemeColorCallback colorCallback;

    /**
     * Card width in pixels, handed to each new holder. Zero or a negative value keeps the inflated
     * layout width.
     */
    private final int size;
    private DBMenuSectionModel menuSection;
    private final Callback callback;
    private HashMap<Integer, DBTypeModel> product_types;
    private HashMap<Integer, DBTypeModel> product_groups;

    /**
     * Caches the card's child views and one add/remove helper per card, so they are looked up once
     * at inflation and reused on every bind.
     */
    private static class MenuItemViewHolder extends RecyclerView.ViewHolder
    {
        ViewGroup vgContent;
        ImageView ivImage;
        TextView tvTitle;
        TextView tvPrice;
        final LayoutPackageAddRemoveHelper layoutPackageAddRemoveHelper;
        View vOverlay;
        TextView tvError;
        private FlexboxLayout fblAllergens;

        public MenuItemViewHolder(View view, int width)
        {
            super(view);

            vgContent = view.findViewById(R.id.content_layout);
            ivImage = view.findViewById(R.id.image);
            tvTitle = view.findViewById(R.id.title);
            tvPrice = view.findViewById(R.id.price);
            fblAllergens = view.findViewById(R.id.flexbox_layout);

            layoutPackageAddRemoveHelper = new LayoutPackageAddRemoveHelper();
            layoutPackageAddRemoveHelper.findView(view.findViewById(R.id.cart_add_edit_layout));
            vOverlay = view.findViewById(R.id.v_overlay);
            tvError = view.findViewById(R.id.tv_err);

            // Only positive widths change the layout params. For example, 0 leaves the width from
            // layout_menu_item unchanged.
            if (width > 0)
            {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.width = width;
            }
            ViewUtils.setClipProperties(view.getContext(), view);
        }
    }

    public MenuItemAdapter(Context context, int size, IThemeColorCallback colorCallback, Callback callback)
    {
        this(context, new ArrayList<>(), size, colorCallback, callback);
    }

    public MenuItemAdapter(Context context, ArrayList<DBMenuItemModel> menuItem, int size,
                           IThemeColorCallback colorCallback, Callback callback)
    {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.size = size;
        this.colorCallback = colorCallback;
        this.callback = callback;
        this.menuItems = menuItem;
    }

    /**
     * Replaces the shown items in place. A null or empty list leaves the adapter empty, so
     * getItemCount returns 0. The type and group maps are only stored. notifyDataSetChanged then
     * rebinds every visible card.
     */
    public void updateData(DBMenuSectionModel menuSection, ArrayList<DBMenuItemModel> menuItems,
                           HashMap<Integer, DBTypeModel> product_types,
                           HashMap<Integer, DBTypeModel> product_groups)
    {
        this.menuSection = menuSection;
        this.menuItems.clear();
        if (!(menuItems == null || menuItems.isEmpty()))
            this.menuItems.addAll(menuItems);
        this.product_types = product_types;
        this.product_groups = product_groups;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.layout_menu_item, parent, false);
        return new MenuItemViewHolder(view, size);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        DBMenuItemModel model = menuItems.get(position);
        DBProductModel product;
        MenuItemViewHolder menuItemViewHolder;

        if (holder instanceof MenuItemViewHolder)
        {
            menuItemViewHolder = (MenuItemViewHolder) holder;
            int screenColor = colorCallback.getScreenColor();
            int bgColor = colorCallback.getThemeBGColor();
            int textColor = colorCallback.getThemeTextColor();
            // The card is filled only when the callback finds a product for the item's product_id.
            // Otherwise this bind leaves the recycled holder as it was.
            product = callback.getProduct(model.product_id);
            if (product != null)
            {
                menuItemViewHolder.vgContent.setBackgroundColor(screenColor);

                int allergen_bgColor = ContextCompat.getColor(context, R.color.vp_black_transparent);
                int allergen_textColor = ContextCompat.getColor(context, R.color.vp_white);

                menuItemViewHolder.tvTitle.setText(product.name);
                // The price text is formatted with the app-wide currency constant.
                String price = StringUtils.getAmount(AppConstants.CURRENCY, product.price);
                menuItemViewHolder.tvPrice.setText(price);

                if (callback == null)
                {
                    menuItemViewHolder.ivImage.setImageResource(R.mipmap.ic_launcher);
                }
                else
                {
                    callback.setImage(menuItemViewHolder.ivImage, model, position);
                }

                // Render allergens
                menuItemViewHolder.fblAllergens.removeAllViews();
                // The tags are cleared first because a recycled holder still holds the previous
                // product's tags. Each allergen name, resolved through the callback's allergen
                // map, then becomes one small tag with white text on a translucent black
                // background.
                ArrayList<String> listAllergens = product.getListAllergens(callback.getMapAllergens());
                for (String allergen : listAllergens)
                {
                    TextView tvAllergens = ViewUtils.addTagView(context, menuItemViewHolder.fblAllergens,
                            allergen, 9, allergen_textColor, allergen_bgColor, 4);
                    ViewUtils.setThemeColor(tvAllergens, allergen_bgColor, allergen_bgColor, 32,
                            true, 2);
                    tvAllergens.setTextColor(Color.WHITE);
                    ViewUtils.setPadding(tvAllergens, 8, 4, 8, 4);
                }

                // The current cart entry, which may be null, sets the quantity shown. The add and
                // remove handlers fetch the cart again only when the callback reports success, so
                // a false return leaves the displayed quantity unchanged.
                DBCartModel cart = getCart(product);
                menuItemViewHolder.layoutPackageAddRemoveHelper.configView(true, bgColor,
                        textColor, cart,
                        (view) ->
                        {
                            if (callback != null && callback.addCart(product))
                            {
                                menuItemViewHolder.layoutPackageAddRemoveHelper.updateQuantity(getCart(product));
                            }
                        },
                        (view) ->
                        {
                            if (callback != null && callback.removeFromCart(product))
                            {
                                menuItemViewHolder.layoutPackageAddRemoveHelper.updateQuantity(getCart(product));
                            }
                        });

                // Tapping the image asks the callback to open the product, using the position
                // captured at bind time.
                menuItemViewHolder.ivImage.setOnClickListener((v) ->
                {
                    if (callback != null)
                        callback.openProduct(model, position);
                });

                // The overlay is hidden and its click handler dropped on every bind, so a recycled
                // card does not keep the previous product's error state.
                menuItemViewHolder.vOverlay.setVisibility(View.GONE);
                menuItemViewHolder.vOverlay.setOnClickListener(null);
                String errMsg = null;
                // The stock check comes first. For example, stock_quantity 1 with
                // derived_min_quantity 2 gives the localized out-of-stock text, shown in capitals.
                // Equal values pass the check.
                if (product.stock_quantity < product.derived_min_quantity)
                {
                    errMsg = LocalizeStringUtils.getString(context, R.string.txt_out_of_stock);
                    menuItemViewHolder.tvError.setAllCaps(true);
                }
                // The allergen message is built only for in-stock products, and only when the
                // product has at least one allergen from the filter list.
                if (TextUtils.isEmpty(errMsg))
                {
                    ArrayList<String> allergens = getAllergens(product);
                    if (allergens != null && !allergens.isEmpty())
                    {
                        //prepare error message
                        StringBuilder msg = new StringBuilder();
                        // Walks the product's own allergen names and keeps those in the filter, so
                        // the order follows the product. For example, product [Milk, Egg, Soy]
                        // with filter [Egg, Milk] gives "Allergens: Milk, Egg". If no name
                        // matches, the message stays empty and no overlay appears.
                        for (String listAllergen : listAllergens)
                        {
                            if (!allergens.contains(listAllergen))
                                continue;
                            if (TextUtils.isEmpty(msg.toString()))
                            {
                                msg.append("Allergens: ");
                            }
                            else
                            {
                                msg.append(", ");
                            }
                            msg.append(listAllergen);
                        }
                        errMsg = msg.toString();
                        menuItemViewHolder.tvError.setAllCaps(false);
                    }
                }

                // A non-empty message shows the overlay with the error text. Tapping the overlay
                // opens the product in the same way as tapping the image.
                if (!TextUtils.isEmpty(errMsg))
                {
                    menuItemViewHolder.vOverlay.setVisibility(View.VISIBLE);
                    menuItemViewHolder.vOverlay.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.vp_white_transparent_light));
                    menuItemViewHolder.tvError.setBackgroundColor(ContextCompat.getColor(context, R.color.vp_white_transparent));
                    menuItemViewHolder.tvError.setTextColor(ContextCompat.getColor(context,
                            R.color.vp_error));
                    menuItemViewHolder.tvError.setText(errMsg);
                    menuItemViewHolder.vOverlay.setOnClickListener((v) ->
                    {
                        if (callback != null)
                            callback.openProduct(model, position);
                    });
                }
            }
        }
    }


    /**
     * Allergen names to warn about. Null or empty turns the allergen overlay off.
     */
    private ArrayList<String> filterList;

    /**
     * Only stores the filter, since no notify is called here. Cards already on screen change on
     * their next bind or after updateData.
     */
    public void setFilterList(ArrayList<String> filter)
    {
        this.filterList = filter;
    }

    /**
     * Returns the filter list object itself when hasOneAllergens finds one of its allergens on the
     * product. Otherwise it returns null, including when the filter is null or empty.
     */
    private ArrayList<String> getAllergens(DBProductModel product)
    {
        if (product != null && filterList != null && !filterList.isEmpty())
        {
            if (product.hasOneAllergens(filterList, callback.getMapAllergens()))
                return filterList;
        }
        return null;
    }

    @Override
    public int getItemCount()
    {
        return menuItems.size();
    }

    /**
     * Cart entry for the product, or null when no callback is set.
     */
    private DBCartModel getCart(DBProductModel product)
    {
        if (callback == null)
            return null;
        return callback.getCart(product);
    }


    /**
     * Supplied by the owner of the list. It provides product lookup, the allergen and tag maps,
     * cart reads and changes, opening a product, and loading an item's image into its card.
     */
    public interface Callback
    {
        DBProductModel getProduct(int prodId);
        Map<Integer, DBMenuTagModel> getMapMenuTags();
        Map<Integer, DBAllergenModel> getMapAllergens();
        DBCartModel getCart(DBProductModel product);
        boolean addCart(DBProductModel product);
        boolean removeFromCart(DBProductModel product);
        void openProduct(DBMenuItemModel model, int position);
        void setImage(ImageView ivImage, DBMenuItemModel model, int position);
    }
}
