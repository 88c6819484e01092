/*
 * Turns action models from the UI into navigation calls on the host activity. onAttach keeps the
 * activity as an IHandleActionCallback when it implements that interface. handleAction dispatches
 * on the action type: it calls home, cart, menu or menu-section navigation, or shows a toast with
 * the action's label when there is no callback. The getters forward product, tag, icon and
 * allergen lookups to the same callback.
 */
package com.tortalio.kiosk.ui.fragment;

import android.content.Context;

import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.action.ActionMenuItemsModel;
import com.tortalio.kiosk.model.ui.action.ActionMenuModel;
import com.tortalio.kiosk.model.ui.action.BaseActionModel;
import com.tortalio.kiosk.ui.listener.IHandleActionCallback;
import com.tortalio.kiosk.utils.ToastUtils;

import java.util.Map;

public abstract class BaseHandleActionFragment extends BaseFragment {
    
    protected IHandleActionCallback handleActionCallback;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the host activity is checked; a parent fragment implementing the interface is not
        // picked up.
        if (context instanceof IHandleActionCallback) {
            handleActionCallback = (IHandleActionCallback) context;
        }
    }
    
    public void handleAction(BaseActionModel actionModel) {
        if (actionModel != null) {
            // A null model is ignored. NA always shows a toast, the listed actions fall back to a
            // toast without a callback, and any other action does nothing.
            switch (actionModel.action) {
                case NA:
                    ToastUtils.toast(mContext, actionModel.action.action);
                    break;
                case HOME:
                    if (handleActionCallback != null) {
                        handleActionCallback.onClickHome();
                    } else {
                        ToastUtils.toast(mContext, actionModel.action.action);
                    }
                    break;
                case CART:
                    if (handleActionCallback != null) {
                        handleActionCallback.onClickCart();
                    } else {
                        ToastUtils.toast(mContext, actionModel.action.action);
                    }
                    break;
                case MENU:
                    if (handleActionCallback != null) {
                        // This relies on MENU actions being ActionMenuModel instances; any other
                        // type throws a ClassCastException here.
                        handleActionCallback.showOrderMenu(((ActionMenuModel)actionModel).filter);
                    } else {
                        ToastUtils.toast(mContext, actionModel.action.action);
                    }
                    break;
                case MENU_ITEMS:
                    if (handleActionCallback != null) {
                        ActionMenuItemsModel menuItemsModel = (ActionMenuItemsModel) actionModel;
                        // The back stack and then the search view are cleared before the section
                        // with menuSectionId is shown.
                        handleActionCallback.clearBackStack();
                        handleActionCallback.clearSearchView();
                        handleActionCallback.showOrderMenuItems(menuItemsModel.menuSectionId);
                    } else {
                        ToastUtils.toast(mContext, actionModel.action.action);
                    }
                    break;
            }
        }
    }
    
    /**
     * Each lookup returns null when no callback is attached, so callers must handle null before
     * the fragment is attached or under a host that does not implement the interface.
     */
    public DBProductModel getProduct(int id) {
        return handleActionCallback == null?null: handleActionCallback.getProduct(id);
    }
    
    public Map<Integer, DBMenuTagModel> getMenuTags() {
        return handleActionCallback == null?null: handleActionCallback.getMapMenuTags();
    }

    public DBImageModel getIconFile(int iconFileId) {
        return handleActionCallback == null?null: handleActionCallback.getIconFile(iconFileId);
    }
    public Map<Integer, DBAllergenModel> getMapAllergens() {
        return handleActionCallback == null?null: handleActionCallback.getMapAllergens();
    }
}
