/*
 * Renders each cart entry as a list row and checks it against its current product record, looked
 * up in a map keyed by product id. getView fills in the title, price and quantity. When the
 * CartListener allows editing, it wires plus/minus controls through a
 * LayoutPackageAddRemoveHelper. It then compares the entry's stored price and quantity with the
 * product's current price and derived min/max quantities. If they differ, the product is missing,
 * or the listener reports errors, a message panel offers removal, or for plain price and quantity
 * changes a confirm that copies the product's values into the entry. Adding, removing and saving
 * entries is left to the listener.
 */
package com.tortalio.kiosk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.ui.helper.LayoutPackageAddRemoveHelper;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.utils.AnimUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CartAdapter extends BaseAdapter {

    private CartListener listener;
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<DBCartModel> list;
    /**
     * Product records keyed by product id; an entry whose id has no key here is shown as removed
     * and gets no working quantity decrement.
     */
    private final HashMap<Integer, DBProductModel> mapProducts;
    /**
     * Thumbnail width and height in pixels, computed once from 50dp so every row requests the same
     * image size.
     */
    private int iconSize;

    public CartAdapter(Context context, ArrayList<DBCartModel> list, HashMap<Integer, DBProductModel> mapProducts,CartListener listener) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.mapProducts = mapProducts;
        this.listener = listener;
        this.iconSize = Math.round(ViewUtils.getDpToPx(context, 50f));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DBCartModel getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DBCartModel cart = getItem(position);
        // May be null; every later branch treats a null product as a withdrawn item rather than
        // failing.
        DBProductModel product = mapProducts.get(cart.product_id);

        IThemeColorCallback callback = listener.getColorCallback();
        int themeBgColor = callback.getThemeBGColor();
        int themeTextColor = callback.getThemeTextColor();

        View view = convertView;
        // Rows are recycled, so each visibility below is set explicitly for both outcomes;
        // otherwise a hidden panel or button from an earlier row would carry over.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.layout_item_cart, parent, false);
        }

        ArrayList<String> errors = listener.getErrors(product);
        ImageView ivIcon = view.findViewById(R.id.product_icon);
        TextView tvTitle = view.findViewById(R.id.product_title);
        setText(tvTitle, cart.name);
        TextView tvAmount = view.findViewById(R.id.amount);
        TextView tvQuantity = view.findViewById(R.id.quantity);
        tvQuantity.setVisibility(View.GONE);
        setText(tvAmount, StringUtils.getAmount(AppConstants.CURRENCY, cart.price));

        LinearLayout llMsg = view.findViewById(R.id.cart_change_layout);
        TextView tvMsg = view.findViewById(R.id.cart_change_msg);
        TextView tvMsgRemove = view.findViewById(R.id.cart_change_remove);
        TextView tvMsgOk = view.findViewById(R.id.cart_change_confirm);

        ViewUtils.setText(tvQuantity, cart != null ? " x " + String.valueOf(cart.quantity) : "");

        LayoutPackageAddRemoveHelper layoutHelper = new LayoutPackageAddRemoveHelper();
        layoutHelper.findView(view);

        ImageView ivRemove = view.findViewById(R.id.remove);

        // Plus always asks for one more unit. Minus lowers the quantity only while it stays at or
        // above the product's minimum, and otherwise removes the entry. For example, with a
        // minimum of 2, a quantity of 3 becomes 2, but a quantity of 2 removes the entry. Without
        // a product, minus does nothing.
        if (listener != null && listener.isAllowEdit()) {
            ivRemove.setVisibility(View.VISIBLE);
            layoutHelper.configView(
                    true,
                    themeBgColor,
                    themeTextColor,
                    cart,
                    v -> {
                        if (listener != null) {
                            listener.editQuantity(cart, 1);
                        }
                    },
                    v -> {
                        if (listener != null && product != null) {
                            if (cart.quantity - 1 >= product.derived_min_quantity) {
                                listener.editQuantity(cart, -1);
                            } else {
                                listener.removeFromCart(cart);
                            }
                        }
                    }
            );
        } else {
            ivRemove.setVisibility(View.GONE);
            layoutHelper.hide();
        }

        boolean priceChanged = false;
        boolean qtyMinChanged = false;
        boolean qtyMaxChanged = false;
        // A missing product sets both removed and outOfStock, so the message chain below picks the
        // removed text.
        boolean removed = product == null;
        boolean outOfStock = product == null;

        // Example: cart price 10 against product price 12 sets priceChanged. Quantity 1 with a
        // minimum of 2 sets qtyMinChanged. Quantity 6 with a maximum of 5 sets qtyMaxChanged.
        if (product != null) {
            priceChanged = cart.price != product.price;
            qtyMinChanged = cart.quantity < product.derived_min_quantity;
            qtyMaxChanged = cart.quantity > product.derived_max_quantity;
        }

        if (listener == null) {
            ivIcon.setVisibility(View.GONE);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            // The product passed to setImage and openProduct may be null when the entry's product
            // is missing.
            listener.setImage(ivIcon, product, iconSize, iconSize);
            ivIcon.setOnClickListener(v -> listener.openProduct(product));
        }

        AnimUtils.clickAnim(ivRemove, AnimUtils.ClickAnimType.ZOOM_IN_ZOOM_OUT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.removeFromCart(cart);
                }
            }
        });

        // The panel appears for any mismatch or listener error, and is hidden in the else branch
        // so recycled rows do not keep it.
        if (listener != null && (priceChanged || qtyMinChanged || qtyMaxChanged || removed || outOfStock || (errors != null && !errors.isEmpty()))) {
            llMsg.setVisibility(View.VISIBLE);
            tvMsg.setVisibility(View.VISIBLE);
            tvMsgRemove.setVisibility(View.VISIBLE);
            tvMsgOk.setVisibility(View.VISIBLE);
            tvMsgOk.setBackgroundColor(themeBgColor);
            tvMsgOk.setTextColor(themeTextColor);

            tvMsgRemove.setText(LocalizeStringUtils.getString(context, R.string.txt_remove));
            tvMsgOk.setText(LocalizeStringUtils.getString(context, R.string.txt_confirm));

            // Message priority: removed, then out of stock, then listener errors, and only then
            // the price and quantity details. The confirm button is offered only in that last
            // case, because confirming needs a product to copy from.
            String msg = LocalizeStringUtils.getString(context, R.string.msg_cart_item_changed);
            if (removed) {
                msg = LocalizeStringUtils.getString(context, R.string.msg_cart_package_removed);
                tvMsgOk.setVisibility(View.GONE);

            } else if (outOfStock) {
                msg = LocalizeStringUtils.getString(context, R.string.msg_cart_product_removed);
                tvMsgOk.setVisibility(View.GONE);

            } else if (errors != null && !errors.isEmpty()) {
                // Errors are joined one per line. For example, ["A", "B"] gives "A\nB". An empty
                // first entry is skipped, because msg is still empty when the next entry arrives.
                msg = "";

                for (String s : errors) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = s;

                    } else {
                        msg += "\n" + s;
                    }
                }
                tvMsgOk.setVisibility(View.GONE);

            } else {
                tvMsgOk.setVisibility(View.VISIBLE);

                // Each detected change is appended on its own line under the generic changed
                // message. Price and maximum changes together give three lines.
                if (priceChanged) {
                    LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
                    params.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE_CART, StringUtils.getAmount(AppConstants.CURRENCY, cart.price));
                    params.add(LocalizeStringUtils.StringParam.PACKAGE_PRICE, StringUtils.getAmount(AppConstants.CURRENCY, product.price));
                    String txtPriceChanged = LocalizeStringUtils.getString(context, R.string.msg_cart_price_changed, params);
                    msg += "\n" + txtPriceChanged;
                }

                if (qtyMinChanged) {
                    LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
                    params.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(product.derived_min_quantity));
                    String txtQtyMinChanged = LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_min, params);
                    msg += "\n" + txtQtyMinChanged;
                }

                if (qtyMaxChanged) {
                    LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
                    params.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(product.derived_max_quantity));
                    String txtQtyMaxChanged = LocalizeStringUtils.getString(context, R.string.msg_cart_quantity_max, params);
                    msg += "\n" + txtQtyMaxChanged;
                }
            }

            tvMsg.setText(msg);

            // Confirm copies the current price and name into the entry and clamps the quantity
            // into [min, max]. For example, with min 2 and max 5, quantity 7 becomes 5 and
            // quantity 1 becomes 2. Because max is applied second, it wins if min exceeds max. The
            // listener then persists the modified entry.
            tvMsgOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (product != null) {
                            cart.price = product.price;

                            if (cart.quantity < product.derived_min_quantity) {
                                cart.quantity = product.derived_min_quantity;
                            }

                            if (cart.quantity > product.derived_max_quantity) {
                                cart.quantity = product.derived_max_quantity;
                            }

                            cart.name = product.name;
                        }

                        listener.updateCart(cart);
                    }
                }
            });

            tvMsgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.removeFromCart(cart);
                    }
                }
            });

        } else {
            llMsg.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Null or empty text hides the view instead of leaving an empty gap, and any text makes it
     * visible again for recycled rows.
     */
    private void setText(TextView textView, String text){
        if(TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Host hooks: theme colours, whether editing is allowed, quantity changes by a signed delta,
     * persisting or removing an entry, opening and loading product images, and per-product error
     * lines, which may be null or empty.
     */
    public interface CartListener {

        IThemeColorCallback getColorCallback();

        boolean isAllowEdit();

        void editQuantity(DBCartModel cart, int delta);

        void updateCart(DBCartModel cart);

        void removeFromCart(DBCartModel cart);

        void openProduct(DBProductModel product);

        void setImage(ImageView imageView, DBProductModel product, int width, int height);

        ArrayList<String> getErrors(DBProductModel product);
    }
}
