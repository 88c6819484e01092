/*
 * Shows an outer list in which each row is a menu section: a themed header with the section name
 * above a nested grid driven by its own MenuItemAdapter. A position maps through listMenuSection
 * to a section id. That id keys both menuSections, for the section model, and mapMenuSections, for
 * that section's items. Cart reads and changes from the nested cards are forwarded to
 * IHandleActionCallback. Binding picks a layout manager from the item count before handing the
 * items to the nested adapter.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.model.db.DBMenuModel;
import com.tortalio.kiosk.model.db.DBMenuSectionModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.db.DBTypeModel;
import com.tortalio.kiosk.ui.helper.SectionHeaderHelper;
import com.tortalio.kiosk.ui.listener.IHandleActionCallback;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderMenuAdapter extends RecyclerView.Adapter
{
    /**
     * Maps a section id to its items. The TreeMap keeps the ids in ascending order.
     */
    private final Map<Integer, ArrayList<DBMenuItemModel>> mapMenuSections;
    /**
     * Section ids in display order; its size is the row count.
     */
    private final List<Integer> listMenuSection;
    private final IHandleActionCallback handleActionCallback;
    private final IThemeColorCallback colorCallback;

    private final HashMap<Integer, DBTypeModel> product_types;
    private final HashMap<Integer, DBTypeModel> product_groups;
    private final DBMenuModel menuModel;
    private final HashMap<Integer, DBMenuSectionModel> menuSections;
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Card width passed down to each nested MenuItemAdapter.
     */
    private final int size;

    /**
     * Holds one nested adapter for the life of the holder. Rebinding swaps its data through
     * updateData instead of creating a new adapter.
     */
    private static class MenuSectionViewHolder extends RecyclerView.ViewHolder
    {
        private RecyclerView rv;
        private final SectionHeaderHelper header;
        private final MenuItemAdapter menuItemAdapter;

        public MenuSectionViewHolder(View itemView, int size,
                                     IThemeColorCallback colorCallback, IHandleActionCallback handleActionCallback)
        {
            super(itemView);
            header = new SectionHeaderHelper();
            header.findView(itemView);
            rv = itemView.findViewById(R.id.recycler_view);

            // The nested callback passes product, tag and allergen lookups straight to
            // handleActionCallback. The cart calls check it for null first and return null or
            // false in that case.
            this.menuItemAdapter = new MenuItemAdapter(itemView.getContext(),
                    size, colorCallback,
                    new MenuItemAdapter.Callback()
                    {
                        @Override
                        public DBProductModel getProduct(int prodId)
                        {
                            return handleActionCallback.getProduct(prodId);
                        }

                        @Override
                        public Map<Integer, DBMenuTagModel> getMapMenuTags()
                        {
                            return handleActionCallback.getMapMenuTags();
                        }

                        @Override
                        public Map<Integer, DBAllergenModel> getMapAllergens()
                        {
                            return handleActionCallback.getMapAllergens();
                        }

                        @Override
                        public DBCartModel getCart(DBProductModel product)
                        {
                            if (handleActionCallback != null)
                                return handleActionCallback.getCart(product);
                            return null;
                        }

                        @Override
                        public boolean addCart(DBProductModel product)
                        {
                            if (handleActionCallback != null)
                                return handleActionCallback.addCart(product);
                            return false;
                        }

                        @Override
                        public boolean removeFromCart(DBProductModel product)
                        {
                            if (handleActionCallback != null)
                                return handleActionCallback.removeFromCart(product);
                            return false;
                        }

                        @Override
                        public void openProduct(DBMenuItemModel item, int position)
                        {
                        }

                        @Override
                        public void setImage(ImageView ivImage, DBMenuItemModel item, int position)
                        {
                        }
                    });
            // The adapter is attached once here; the layout manager is set later, in
            // onBindViewHolder.
            rv.setAdapter(this.menuItemAdapter);
        }

    }

    public OrderMenuAdapter(Context context, IHandleActionCallback handleActionCallback,
                            DBMenuModel menu,
                            HashMap<Integer, DBMenuSectionModel> menuSections,
                            HashMap<Integer, DBTypeModel> product_types,
                            HashMap<Integer, DBTypeModel> product_groups, final int size,
                            IThemeColorCallback colorCallback)
    {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.handleActionCallback = handleActionCallback;
        this.menuModel = menu;
        this.menuSections = menuSections;
        this.product_types = product_types;
        this.product_groups = product_groups;
        this.colorCallback = colorCallback;

        mapMenuSections = new TreeMap<>();
        listMenuSection = new ArrayList<>();
        this.size = size;
        generateList();
    }

    private void generateList()
    {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = layoutInflater.inflate(R.layout.layout_menu_section, parent, false);

        return new MenuSectionViewHolder(view, this.size, colorCallback, handleActionCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // A null item list counts as zero items when choosing the layout and leaves the nested
        // adapter empty.
        Integer menuSectionId = listMenuSection.get(position);
        DBMenuSectionModel menuSection = menuSections.get(menuSectionId);
        ArrayList<DBMenuItemModel> dbMenuItemModels = mapMenuSections.get(menuSectionId);
        MenuSectionViewHolder menuSectionViewHolder;

        if (holder instanceof MenuSectionViewHolder)
        {
            menuSectionViewHolder = (MenuSectionViewHolder) holder;
            menuSectionViewHolder.header.configView(colorCallback.getThemeBGColor(),
                    colorCallback.getThemeTextColor(), menuSection.name);

            // Fewer than two items use a single vertical column. Otherwise a grid of up to three
            // columns is used; for example, 2 items give 2 columns, and 5 items give 3 columns
            // over 2 rows.
            int count = dbMenuItemModels == null ? 0 : dbMenuItemModels.size();
            if (count < 2)
            {
                // Both scroll directions are switched off, so the nested list does not scroll on
                // its own inside the outer list.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                {
                    @Override
                    public boolean canScrollHorizontally()
                    {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically()
                    {
                        return false;
                    }

                };
                // A new layout manager is set on every bind because a recycled holder may have
                // shown a section with a different item count.
                menuSectionViewHolder.rv.setLayoutManager(linearLayoutManager);
            }
            else
            {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, Math.min(3, count), RecyclerView.VERTICAL, false)
                {
                    @Override
                    public boolean canScrollHorizontally()
                    {
                        return false;
                    }

                    @Override
                    public boolean canScrollVertically()
                    {
                        return false;
                    }
                };
                menuSectionViewHolder.rv.setLayoutManager(gridLayoutManager);
            }

            // Hands the section's items to the nested adapter, which clears its previous items and
            // rebinds.
            menuSectionViewHolder.menuItemAdapter.updateData(menuSection, dbMenuItemModels, product_types, product_groups);
        }
    }

    @Override
    public int getItemCount()
    {
        return listMenuSection.size();
    }

}
