/*
 * Runs a two-state cart control. It shows an add button while the item has no quantity, and a
 * minus/quantity/plus editor once the cart model reports a quantity of one or more. configView
 * colors the views and shows or hides the control. Only when the control is visible does
 * configView store the colors and listeners that updateQuantity then uses to theme the container
 * and wire clicks for the current state. updateQuantity can later be called on its own to switch
 * state as the quantity changes. findView must run first, because the other methods use the fields
 * without null checks.
 */
package com.tortalio.kiosk.ui.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.utils.AnimUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class LayoutPackageAddRemoveHelper {
    private RelativeLayout rlCartAddEdit;
    private LinearLayoutCompat llCartAdd;
    private LinearLayoutCompat llCartEdit;

    private ImageView ivCart;
    private TextView tvCartAdd;
    private TextView tvCartMinus;
    private TextView tvCartQuantity;
    private TextView tvCartPlus;

    /**
     * These stay zero until a visible configView stores them; updateQuantity reads these fields,
     * not parameters.
     */
    private int contentBgColor;
    private int contentTextColor;
    private View.OnClickListener addClickListener;
    private View.OnClickListener removeClickListener;

    public void findView(View parent) {
        rlCartAddEdit = parent.findViewById(R.id.cart_add_edit_layout);
        llCartAdd = rlCartAddEdit.findViewById(R.id.layout_cart_add);
        ivCart = llCartAdd.findViewById(R.id.cart);
        tvCartAdd = llCartAdd.findViewById(R.id.tv_cart_add);
        llCartEdit = rlCartAddEdit.findViewById(R.id.layout_cart_edit);
        tvCartMinus = llCartEdit.findViewById(R.id.tv_cart_minus);
        tvCartQuantity = llCartEdit.findViewById(R.id.tv_cart_quantity);
        tvCartPlus = llCartEdit.findViewById(R.id.tv_cart_plus);

        ViewUtils.setTextSizeTypeUniform(tvCartAdd);
        ViewUtils.setTextSizeTypeUniform(tvCartMinus);
        ViewUtils.setTextSizeTypeUniform(tvCartQuantity);
        ViewUtils.setTextSizeTypeUniform(tvCartPlus);

        int spacing1 = Math.round(parent.getResources().getDimension(R.dimen.space_1));
        int spacing2 = Math.round(parent.getResources().getDimension(R.dimen.space_2));
        int spacing4 = Math.round(parent.getResources().getDimension(R.dimen.space_4));

        // Pixel dimensions are rounded and used as margins and padding around the add button, the
        // icon and the editor controls.
        ViewUtils.applyMargin(llCartAdd, new BoxSpace(spacing4, spacing2));
        ViewUtils.applyPadding(ivCart, new BoxSpace(spacing2));
        ViewUtils.applyMargin(llCartEdit, new BoxSpace(spacing2,0));
        ViewUtils.applyPadding(tvCartMinus, new BoxSpace(spacing4));
        ViewUtils.applyPadding(tvCartQuantity, new BoxSpace(spacing4));
        ViewUtils.applyPadding(tvCartPlus, new BoxSpace(spacing4));
    }

    public void configView(boolean visible, int contentBgColor, int contentTextColor,
                           DBCartModel dbCartModel, View.OnClickListener addClickListener, View.OnClickListener removeClickListener) {
        // Icon and text colors are applied even when the control is then hidden.
        ivCart.setColorFilter(contentBgColor);
        tvCartAdd.setTextColor(contentBgColor);
        tvCartAdd.setText(LocalizeStringUtils.getString(tvCartAdd.getContext(), R.string.txt_add));
        tvCartMinus.setTextColor(contentBgColor);
        tvCartQuantity.setTextColor(contentBgColor);
        tvCartPlus.setTextColor(contentBgColor);

        if (visible) {
            show();
        } else {
            // When hidden, the new colors, listeners and model are not stored, so the fields keep
            // their earlier values.
            hide();
            return;
        }

        this.contentBgColor = contentBgColor;
        this.contentTextColor = contentTextColor;
        this.addClickListener = addClickListener;
        this.removeClickListener = removeClickListener;
        updateQuantity(dbCartModel);
    }

    public void updateQuantity(DBCartModel dbCartModel) {
        // A null model leaves the quantity label empty and selects the add state.
        String quantity = "";
        if (dbCartModel != null) {
            quantity = String.valueOf(dbCartModel.quantity);
        }
        ViewUtils.setText(tvCartQuantity, quantity);

        ViewUtils.setThemeColor(rlCartAddEdit, contentTextColor, contentBgColor,
                16.0F, true, 2);
        // For example, a null model or a quantity of 0 shows the add layout, while a quantity of 3
        // shows the editor with "3".
        if (dbCartModel == null || dbCartModel.quantity < 1) {
            llCartEdit.setVisibility(View.GONE);
            llCartAdd.setVisibility(View.VISIBLE);
            AnimUtils.ClickAnimType clickAnimType = AnimUtils.ClickAnimType.ZOOM_IN_ZOOM_OUT;
            // The whole container acts as the add button; the lambda reads the addClickListener
            // field at click time, so a later visible configView changes the target.
            AnimUtils.clickAnim(rlCartAddEdit, clickAnimType, v -> {
                if (addClickListener != null) {
                    addClickListener.onClick(v);
                }
            });
        } else {
            llCartEdit.setVisibility(View.VISIBLE);
            llCartAdd.setVisibility(View.GONE);
            // Clearing the container's click listener means that in the editor state only minus
            // and plus react to taps.
            rlCartAddEdit.setOnClickListener(null);
            ViewUtils.setThemeColor(tvCartQuantity, contentTextColor, contentBgColor,
                    0, true, 2);
            // The stored listeners are attached directly, so a null one leaves its button without
            // a click action.
            tvCartMinus.setOnClickListener(removeClickListener);
            tvCartPlus.setOnClickListener(addClickListener);
        }
    }

    public void show() {
        rlCartAddEdit.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rlCartAddEdit.setVisibility(View.GONE);
    }
}
