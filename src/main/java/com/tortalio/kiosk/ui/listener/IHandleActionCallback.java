package com.tortalio.kiosk.ui.listener;

import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.fragment.overlay.BaseOverlayFragment;
import com.tortalio.kiosk.ui.fragment.overlay.OverlayHideCallback;

import java.util.Map;

/**
 * Actions the hosting screen offers its content: layout padding, overlays, back stack, search,
 * product lookup, cart changes and order screens. Icon lookup comes from IIconFileCallback.
 */
public interface IHandleActionCallback extends IIconFileCallback {

    void setContentLayoutPadding(BoxSpace padding);

    /**
     * The hide callback is passed with the overlay so the caller can react when it closes.
     */
    void showOverlay(
            BaseOverlayFragment overlayFragment, OverlayHideCallback hideCallback);

    void hideOverlay();

    void clearBackStack();

    boolean isShowBack();

    void onFragmentBackPressed();

    void restoreScreenContent();

    void fullScreenContent();

    /**
     * clear search text and search product list.
     */
    void clearSearchView();

    /**
     * search products.
     *
     * @param id         id of the picked row.
     * @param query      search query.
     * @param sourceType search result source type of the picked row.
     */
    void searchQuery(int id, String query, String sourceType);

    String getEmptyErrorHeader();

    String getEmptyErrorMessage();

    /**
     * Menu tags keyed by integer id.
     */
    Map<Integer, DBMenuTagModel> getMapMenuTags();

    /**
     * Allergens keyed by integer id.
     */
    Map<Integer, DBAllergenModel> getMapAllergens();

    /**
     * return DBProductModel for given productId.
     */
    DBProductModel getProduct(int productId);

    /**
     * open given product.
     */
    void openProduct(DBProductModel productModel);

    /**
     * add to cart and refresh UI.
     *
     * @param productModel DBProductModel
     * @return false if product (menu_id) not found otherwise true
     */
    boolean addCart(DBProductModel productModel);

    /**
     * remove from cart and refresh UI if quantity become 0.
     *
     * @param productModel DBProductModel
     * @return false if product (menu_id) not found otherwise true
     */
    boolean removeFromCart(DBProductModel productModel);

    /**
     * Cart entry held for the given product.
     */
    DBCartModel getCart(DBProductModel productModel);

    /**
     * listener for click home btn.
     */
    void onClickHome();

    /**
     * listener for click cart btn.
     */
    void onClickCart();

    void showOrderMenu(String title);

    void showOrderMenuItems(int categoryId);

    void showOrderCompleteUI();
}
