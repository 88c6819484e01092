/*
 * Shows the kiosk cart and drives checkout from it. Cart rows and a product map are read from
 * local storage and copied into a list that the adapter displays. Each quantity change or removal
 * is written back to storage and reflected in the total. Pressing continue walks a three-step
 * state: INIT shows the card tap panel, and a text input received in SCAN sends a cart-verify
 * request with the scanned access id. A verified reply moves to PLACE_ORDER and sends the order
 * request with the same id and items. A failed reply returns the state to INIT and shows an error,
 * and when the server rejected the request the rows are also reloaded from storage.
 */
package com.tortalio.kiosk.ui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIClientCallBack;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.api.APICartVerify;
import com.tortalio.kiosk.model.api.APIOrder;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.action.ACTION;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.adapter.CartAdapter;
import com.tortalio.kiosk.ui.dialog.AlertMessageDialog;
import com.tortalio.kiosk.ui.dialog.AppAlertDialogs;
import com.tortalio.kiosk.ui.dialog.StatusProgressDialog;
import com.tortalio.kiosk.ui.helper.CartTapCardHelper;
import com.tortalio.kiosk.ui.helper.SimpleRegisterHelper;
import com.tortalio.kiosk.ui.listener.ISelectCallback;
import com.tortalio.kiosk.ui.listener.ITextInputCallback;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.ui.view.ScaleFactorSizeLayout;
import com.tortalio.kiosk.utils.ImageUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ToastUtils;
import com.tortalio.kiosk.utils.ViewUtils;
import com.tortalio.kiosk.utils.WifiUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own adapter listener, API callback and text-input receiver; the two fields below
 * only hold this same instance.
 */
public class CartFragment extends ContentFragment implements CartAdapter.CartListener, APIClientCallBack, ITextInputCallback {
    private CartAdapter.CartListener cartListener = this;
    private APIClientCallBack apiClientCallBack = this;

    private TextView tvCartRemoveAll, tvError, tvEmptyMsg, tvContinue, tvAmount, tvTotalLabel;
    private ListView lvCartItems;
    private ScaleFactorSizeLayout slCartRemoveAll;
    private LinearLayout llContentLayout;
    private RelativeLayout rlItems;
    private View pbLayout;
    private ProgressBar pb;
    private CartTapCardHelper cartTapCardHelper;

    private CartAdapter cartAdapter;
    private ArrayList<DBCartModel> cartItems;
    private HashMap<Integer, DBProductModel> mapProducts;
    /**
     * The adapter is built on this very list, so it is only cleared and refilled in place, never
     * reassigned. It holds clones of the stored rows, so quantity edits change these clones and
     * leave cartItems as loaded.
     */
    private final ArrayList<DBCartModel> cartItemsUI = new ArrayList<>();
    /**
     * Null until the first cart-verify reply is parsed; getErrors and placeOrder both read it.
     */
    private APICartVerify apiCartVerify;
    private APIOrder apiOrder;

    /**
     * Access id received from the card scan; the order request reuses it unchanged.
     */
    private String accessId;

    /**
     * Checkout step: onClickContinue and the verify reply move it forward, and resetState moves it
     * back to INIT.
     */
    private ContinueState state = ContinueState.INIT;
    public enum ContinueState {
        INIT, SCAN, PLACE_ORDER
    }

    /**
     * The arguments bundle is empty; the fragment takes all its data from storage.
     */
    public static CartFragment newInstance() {
        Bundle args = new Bundle();
        CartFragment fragment = new CartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Asks the host to show this screen full-screen; handleBack undoes this with
        // restoreScreenContent.
        if (handleActionCallback != null) {
            handleActionCallback.fullScreenContent();
        }
    }

    @Override
    public void handleTextInput(String text) {
        // Input is ignored outside SCAN, so text arriving before continue is pressed, or after
        // verification, has no effect.
        if (state == ContinueState.SCAN) {
            accessId = text;

            // The tap panel is hidden and the progress overlay shown while the verify request
            // runs; resetState hides the overlay again on failure.
            cartTapCardHelper.hide(baseActivity.app);
            pbLayout.setVisibility(View.VISIBLE);

            Bundle params = new Bundle();
            params.putString("accessid", accessId);
            // The displayed clones are sent, so the server checks the quantities as edited on
            // screen.
            params.putParcelableArrayList("items", cartItemsUI);
            APIClient.cartVerify(mContext, apiClientCallBack, params, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        }
    }

    @Override
    protected void init() {
        super.init();
        // findView and configView both call into this helper, so it must exist before they run.
        cartTapCardHelper = new CartTapCardHelper();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void findView(View v) {
        super.findView(v);

        slCartRemoveAll = v.findViewById(R.id.tv_cart_remove_all_layout);
        tvCartRemoveAll = v.findViewById(R.id.tv_cart_remove_all);

        rlItems = v.findViewById(R.id.item_layout);
        lvCartItems = v.findViewById(R.id.list_view);
        tvEmptyMsg = v.findViewById(R.id.empty_msg);
        llContentLayout = v.findViewById(R.id.content_layout);
        tvError = v.findViewById(R.id.tv_err);
        View bottomLayout = v.findViewById(R.id.bottom_layout);
        View totalPriceLayout = v.findViewById(R.id.total_price_layout);
        tvTotalLabel = v.findViewById(R.id.total_label);
        tvAmount = v.findViewById(R.id.tv_amount);
        tvContinue = v.findViewById(R.id.order_continue);

        // The tap card panel's own views are in this layout and are bound by the helper.
        cartTapCardHelper.findView(v);

        pbLayout = v.findViewById(R.id.progress_bar_layout);
        pb = v.findViewById(R.id.progress_bar);

        // Margins and paddings come from dimension resources and are applied in code rather than
        // in the layout.
        int space1_5 = Math.round(v.getResources().getDimension(R.dimen.space_2));
        int space2   = Math.round(v.getResources().getDimension(R.dimen.space_4));
        int space4   = Math.round(v.getResources().getDimension(R.dimen.space_8));
        int borderHeight = Math.round(v.getResources().getDimension(R.dimen.card_view_corner_height));
        ViewUtils.applyMargin(slCartRemoveAll, new BoxSpace(space4, 0));
        ViewUtils.applyPadding(tvCartRemoveAll, new BoxSpace(space4, space2));
        ViewUtils.applyPadding(llContentLayout, new BoxSpace(space2));
        ViewUtils.applyMargin(lvCartItems, new BoxSpace(space2));
        ViewUtils.applyMargin(tvError, new BoxSpace(space2));
        ViewUtils.applyPadding(bottomLayout, new BoxSpace(borderHeight));
        ViewUtils.applyMarginAndPadding(totalPriceLayout, new BoxSpace(space2, space2, space2, space1_5), new BoxSpace(space2));
        ViewUtils.applyMarginAndPadding(tvEmptyMsg, new BoxSpace(space2), new BoxSpace(space4, space2));
        ViewUtils.applyMargin(v.findViewById(R.id.order_continue_layout), new BoxSpace(space2));
        ViewUtils.applyPadding(tvContinue, new BoxSpace(space4, space2));
    }

    @Override
    protected void configView() {
        super.configView();

        // These theme colours tint the spinner and style the continue and remove-all buttons
        // below.
        int themeBGColor = getThemeBGColor();
        int themeTextColor = getThemeTextColor();

        // The click listener handed to the helper sends the flow back to INIT and restores the
        // content padding.
        cartTapCardHelper.configView(mContext, baseActivity.app, getColorCallback(), view -> resetState());

        ViewUtils.setColorFilterOnDrawable(pb.getIndeterminateDrawable(), themeBGColor);

        rlItems.setVisibility(View.VISIBLE);
        tvTotalLabel.setText(LocalizeStringUtils.getString(mContext, R.string.txt_total));
        tvEmptyMsg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.vp_white));
        tvEmptyMsg.setText(LocalizeStringUtils.getString(mContext, R.string.msg_no_item_in_cart));

        // The adapter and its observer are created only once; a later configView keeps them, so
        // the observer is not registered twice.
        if (lvCartItems.getAdapter() == null || cartAdapter == null) {

            cartAdapter = new CartAdapter(mContext, cartItemsUI, mapProducts, cartListener);
            lvCartItems.setAdapter(cartAdapter);

            // After each notifyDataSetChanged, this shows the empty message when there are no
            // rows. Otherwise it shows the list and the remove-all button and recomputes the
            // total.
            cartAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {

                    if (cartAdapter.getCount() > 0) {

                        tvEmptyMsg.setVisibility(View.GONE);
                        slCartRemoveAll.setVisibility(View.VISIBLE);
                        llContentLayout.setVisibility(View.VISIBLE);

                        updatePrice();

                    } else {
                        tvEmptyMsg.setVisibility(View.VISIBLE);
                        slCartRemoveAll.setVisibility(View.GONE);
                        llContentLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        ViewUtils.setThemeProperty(tvContinue, LocalizeStringUtils.getString(mContext, R.string.txt_continue), themeBGColor, themeTextColor, null);
        ViewUtils.setThemeProperty(tvCartRemoveAll, LocalizeStringUtils.getString(mContext, R.string.txt_remove_all), themeBGColor, themeTextColor, null);
        tvCartRemoveAll.setAllCaps(false);

        // Sets the total even if the observer has not fired yet; with no rows this shows a zero
        // amount.
        updatePrice();
    }

    /**
     * Sums quantity times unit price over the displayed clones. For example, rows of 2 × 1.50 and
     * 1 × 3.00 pass 6.0 to StringUtils.getAmount with the app currency, and an empty list passes
     * 0.
     */
    private void updatePrice() {
        double total = 0d;
        for (DBCartModel cart : cartItemsUI) {
            total += (cart.quantity * cart.price);
        }
        String amount = StringUtils.getAmount(AppConstants.CURRENCY, total);
        tvAmount.setText(amount);
    }

    @Override
    protected int getBg() {
        return -1;
    }

    @Override
    protected boolean hasRootLayoutMargin() {
        return false;
    }

    @Override
    public IThemeColorCallback getColorCallback() { return this; }

    @Override
    protected void loadFromStorage() {
        super.loadFromStorage();
        // Both fields are replaced with fresh results; the displayed list only changes when
        // populateCarts copies cartItems afterwards.
        cartItems = DatabaseClient.getCarts(mContext);
        mapProducts = DatabaseClient.getProductsMapWithCart(mContext);
    }

    @Override
    public void setListener() {
        super.setListener();

        // The error line is cleared first. Without internet access the flow does not advance and a
        // no-internet dialog is shown instead.
        tvContinue.setOnClickListener(v -> {
            tvError.setVisibility(View.GONE);

            if (WifiUtils.isInternetAccess(mContext)) {
                onClickContinue();
            } else {
                AlertMessageDialog.showNoInternet(baseActivity.dialogContextWrapper);
            }
        });

        tvCartRemoveAll.setOnClickListener(v -> removeAllCart());
    }

    @Override
    public boolean isAllowEdit() {
        return true;
    }

    /**
     * delta is a change added to the current quantity, not a new total. A change of
     * zero, or a product missing from mapProducts, does nothing. For example, quantity 2 with
     * change -1 gives 1. If the minimum is 2, an alert is shown and the quantity stays 2.
     */
    @Override
    public void editQuantity(DBCartModel cart, int delta) {

        int newQuantity;

        DBProductModel product = mapProducts.get(cart.product_id);
        if (product != null) {

            int min = product.derived_min_quantity;
            int max = product.derived_max_quantity;
            newQuantity = cart.quantity + delta;

            if (newQuantity != cart.quantity) {

                // The bounds are inclusive: a result equal to min or max is accepted.
                if (newQuantity < min) {

                    LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
                    params.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MIN, String.valueOf(min));
                    String errMsg = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_min, params);
                    AppAlertDialogs.showAlertMessageDialog(baseActivity.dialogContextWrapper, "", errMsg,
                            LocalizeStringUtils.getString(mContext, R.string.txt_ok),
                            "", null, null);

                } else if (newQuantity > max) {

                    LocalizeStringUtils.StringParamData params = new LocalizeStringUtils.StringParamData();
                    params.add(LocalizeStringUtils.StringParam.PACKAGE_QUANTITY_MAX, String.valueOf(max));
                    String errMsg = LocalizeStringUtils.getString(mContext, R.string.msg_cart_quantity_max, params);
                    AppAlertDialogs.showAlertMessageDialog(baseActivity.dialogContextWrapper, "", errMsg,
                            LocalizeStringUtils.getString(mContext, R.string.txt_ok),
                            "", null, null);

                } else {

                    // Only a value inside the range is kept; the clone is changed, the list
                    // redrawn, the total recomputed and the row saved on the calling thread.
                    cart.quantity = newQuantity;
                    cartAdapter.notifyDataSetChanged();
                    updatePrice();
                    DatabaseClient.updateCart(mContext, cart);
                }
            }
        }
    }

    @Override
    public void updateCart(final DBCartModel dbCartModel) {

        // The dialog covers the screen while the row is written on a separate thread. The adapter
        // refresh, new total and dialog hide are posted back to the UI thread, since views may
        // only be touched there.
        StatusProgressDialog.show(baseActivity.dialogContextWrapper, R.string.msg_updating);

        new Thread(new Runnable() {
            @Override
            public void run() {

                DatabaseClient.updateCart(mContext, dbCartModel);

                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartAdapter.notifyDataSetChanged();
                        updatePrice();
                        StatusProgressDialog.hide(baseActivity.dialogContextWrapper);
                    }
                });
            }
        }).start();
    }

    @Override
    public ArrayList<String> getErrors(DBProductModel product) {
        // Before any verify reply there are no errors, so null is returned; afterwards the entry
        // for the product's id comes from the latest reply.
        if (apiCartVerify == null) {
            return null;
        } else {
            return apiCartVerify.errors.products.get(product.id);
        }
    }

    @Override
    public void setImage(ImageView imageView, DBProductModel product, int width, int height) {
        // Loads the product's icon by file id; nothing happens when either the view or the product
        // is null.
        if (imageView != null && product != null) {
            ImageUtils.setImage(mContext, imageView, getIconFile(product.icon_file_id));
        }
    }

    @Override
    public void removeFromCart(final DBCartModel dbCartModel) {

        // Removal happens only when the yes button is pressed; cancel leaves the cart as it is.
        AppAlertDialogs.showAlertMessageDialog(baseActivity.dialogContextWrapper, getAlertDialogWidth(), getAlertDialogHeight(),
                LocalizeStringUtils.getString(mContext, R.string.txt_remove),
                LocalizeStringUtils.getString(mContext, R.string.msg_remove_from_cart),
                LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext, R.string.txt_yes), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Removal is keyed by product id. Storage is then reread and copied to the
                        // displayed list, and the explicit updatePrice covers an emptied list,
                        // where the observer does not recompute the total.
                        DatabaseClient.removeCart(mContext, dbCartModel.product_id);
                        loadFromStorage();
                        populateCarts();
                        updatePrice();
                    }
                });
    }

    @Override
    public void openProduct(DBProductModel product) {}

    /**
     * In SCAN a press does nothing, so repeated presses while the tap panel is open send nothing.
     * In PLACE_ORDER a press sends only the order request again, reusing the stored verification
     * and access id.
     */
    private void onClickContinue() {

        switch (state) {
            case INIT:
                state = ContinueState.SCAN;

                // Content padding is dropped to zero while the tap panel shows; resetState puts it
                // back.
                handleActionCallback.setContentLayoutPadding(new BoxSpace(0));
                cartTapCardHelper.show(mContext, baseActivity.app, getColorCallback(), this);
                break;
            case SCAN:
                break;
            case PLACE_ORDER:
                placeOrder();

                break;
        }
    }

    private void placeOrder() {

        // An order is sent only after a reply with verify true; otherwise only a toast is shown
        // and the state is left unchanged.
        if (apiCartVerify == null || !apiCartVerify.verify) {

            ToastUtils.toast(mContext, "Student not verified.");

        } else {
            Bundle params = new Bundle();
            params.putString("accessid", accessId);
            params.putParcelableArrayList("items", cartItemsUI);
            APIClient.createOrder(mContext, apiClientCallBack, params, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        }
    }

    private void removeAllCart() {
        AppAlertDialogs.showAlertMessageDialog(baseActivity.dialogContextWrapper, getAlertDialogWidth(), getAlertDialogHeight(),
                LocalizeStringUtils.getString(mContext, R.string.txt_remove_all),
                LocalizeStringUtils.getString(mContext, R.string.msg_clear_cart),
                LocalizeStringUtils.getString(mContext, R.string.txt_cancel),
                LocalizeStringUtils.getString(mContext, R.string.txt_yes), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears storage, rereads it and rebuilds the displayed list; with no rows
                        // left, the observer shows the empty message.
                        DatabaseClient.clearCart(mContext);
                        loadFromStorage();
                        populateCarts();
                    }
                });
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Each UI refresh rebuilds the displayed rows from cartItems, discarding the previous
        // clones.
        populateCarts();
    }

    /**
     * Clears and refills in place because the adapter holds this list. Null entries are skipped,
     * and each row is cloned so screen edits do not alter cartItems. The notify call needs
     * cartAdapter, which configView creates.
     */
    private void populateCarts() {
        cartItemsUI.clear();
        if (cartItems != null && !cartItems.isEmpty()) {
            for (DBCartModel item : cartItems) {
                if (item != null) {
                    cartItemsUI.add(item.clone());
                }
            }
        }

        cartAdapter.notifyDataSetChanged();
    }

    @Override
    protected void handleBack() {
        super.handleBack();

        if (baseActivity != null) {
            // Going back tells the registered select listeners to go home, then restores the
            // layout that onAttach changed.
            baseActivity.app.selectCallbacks.notifyCallback(new SimpleRegisterHelper.NotifyCallback<ISelectCallback>() {
                @Override
                public void notifyCallback(ISelectCallback listener) {
                    listener.onSelect(ACTION.HOME);
                }
            });
        }

        if (handleActionCallback != null) {
            handleActionCallback.restoreScreenContent();
        }
    }

    @Override
    public void onApiClientSuccess(String response, ApiTag apiType) {

        switch (apiType) {
            case CART_VERIFY:

                // A transport failure is signalled by a fixed response string compared
                // case-insensitively; in that case apiCartVerify keeps its previous value.
                if (AppConstants.API_CLIENT_FAILED.equalsIgnoreCase(response)) {
                    showError("Cart Verification Failed.");
                    resetState();
                } else {
                    // The parsed reply replaces any earlier one, so getErrors reflects the latest
                    // verification.
                    apiCartVerify = new APICartVerify(response);

                    if (apiCartVerify.verify) {
                        // publish success
                        ToastUtils.toast(mContext, "Cart Verify Successfully");

                        // The state moves to PLACE_ORDER before placeOrder is called, so a later
                        // continue press can retry the order without scanning again.
                        state = ContinueState.PLACE_ORDER;
                        placeOrder();

                    } else {
                        resetState();

                        // publish error
                        String errorMsg = null;
                        // Common error lines are joined with newlines, so ["A", "B"] gives "A\nB".
                        // With none, the reply's single error is used, and then a fixed text.
                        if (apiCartVerify.errors.common != null && !apiCartVerify.errors.common.isEmpty()) {
                            for (String e : apiCartVerify.errors.common) {
                                if (TextUtils.isEmpty(errorMsg)) errorMsg = e; else errorMsg += "\n" + e;
                            }
                        }
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = TextUtils.isEmpty(apiCartVerify.error) ? "Cart Verify Failed" : apiCartVerify.error;
                        }

                        showError(errorMsg);
                        // Rebuilding the list notifies the adapter, so this is posted to the UI
                        // thread.
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The rows are rebuilt from storage, which holds the edited
                                // quantities.
                                loadFromStorage();
                                populateCarts();
                            }
                        });
                    }
                }
                break;
            case CREATE_ORDER:

                if (AppConstants.API_CLIENT_FAILED.equalsIgnoreCase(response)) {
                    showError("Order Failed.");
                    resetState();
                } else {

                    apiOrder = new APIOrder(response);
                    // The order is also kept on the app object, where code outside this fragment
                    // can read it.
                    baseActivity.app.apiOrder = apiOrder;

                    // Success needs both an empty error and a positive order id; an id of 0 with
                    // no error still counts as a failure.
                    if (TextUtils.isEmpty(apiOrder.error) && apiOrder.order.id > 0) {

                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (handleActionCallback != null) {
                                    handleActionCallback.showOrderCompleteUI();
                                }

                                // Removing this fragment from the text-input callbacks stops later
                                // scans from reaching it once the order is done.
                                baseActivity.app.textInputCallbacks.unRegister(CartFragment.this);
                            }
                        });

                    } else {
                        resetState();

                        showError("Order Failed");
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFromStorage();
                                populateCarts();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Returns the state to INIT on the UI thread and hides the progress overlay. It also restores
     * the content padding that onClickContinue set to zero, using the space_4 dimension.
     */
    private void resetState()
    {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                state = ContinueState.INIT;
                pbLayout.setVisibility(View.GONE);
                int borderHeight = Math.round(mContext.getResources().getDimension(R.dimen.space_4));
                if (handleActionCallback != null) {
                    handleActionCallback.setContentLayoutPadding(new BoxSpace(borderHeight));
                }
            }
        });
    }

    /**
     * Posts to the UI thread so API callbacks can call it; the message stays until the next
     * continue press hides it.
     */
    private void showError(final String err)
    {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(err);
            }
        });
    }
}
