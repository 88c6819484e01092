/*
 * Displays one product in detail: a banner, title, description, nutrition rows, allergen tags,
 * price and add/remove cart controls. An error strip replaces the cart controls when the product
 * cannot be added. The product arrives through the bundle built by newInstance. readArgs restores
 * it and runs checkError, which derives allowAddToCart and error from stock and from the selected
 * allergen checkboxes. configView fills the views and ends with checkVisibility, which applies
 * that state. While resumed, the fragment is registered for checkbox changes so onUpdate can
 * recompute the error and visibility, and the banner helper is resumed and stopped along with it.
 */
package com.tortalio.kiosk.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;
import com.tortalio.kiosk.model.ui.ScreenSaverImageScaleType;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.adapter.NutritionAdapter;
import com.tortalio.kiosk.ui.helper.BannerLayoutHelper;
import com.tortalio.kiosk.ui.helper.LayoutPackageAddRemoveHelper;
import com.tortalio.kiosk.ui.helper.SectionHeaderHelper;
import com.tortalio.kiosk.ui.listener.ICheckBoxFilterCallback;
import com.tortalio.kiosk.ui.transformer.VPTransformerType;
import com.tortalio.kiosk.ui.view.ClipViewGroup;
import com.tortalio.kiosk.ui.view.ScaleFactorSizeLayout;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends ContentFragment implements ICheckBoxFilterCallback {

    /**
     * Bundle key shared by newInstance and readArgs.
     */
    private static final String KEY_PRODUCT = "_product";

    private DBProductModel product;

    private ClipViewGroup clipView;
    private TextView tvTitle;

    private SectionHeaderHelper sectionDescription;
    private TextView tvDescription;

    private SectionHeaderHelper sectionNutrition;
    private RecyclerView rvNutrition;

    private SectionHeaderHelper sectionAllergens;
    private FlexboxLayout fblAllergens;

    private ScaleFactorSizeLayout addToCartLayout;
    private TextView tvPrice;
    private LayoutPackageAddRemoveHelper layoutPackageAddRemoveHelper;

    private BannerLayoutHelper bannerLayoutHelper;
    private VPTransformerType vpTransformerType;

    private View layoutError;
    private TextView tvError;

    /**
     * Set only by checkError and read only by checkVisibility; they stay false and null if the
     * product is null.
     */
    private boolean allowAddToCart;
    /**
     * Empty after a check that finds no problem; otherwise holds the out-of-stock text or the
     * matched allergen list.
     */
    private String error;

    public ProductFragment() {
        // requires empty constructor
    }

    /**
     * Creates a new instance
     *
     * @param productModel product to show
     */
    public static ProductFragment newInstance(DBProductModel productModel) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_PRODUCT, productModel);
        ProductFragment fragment = new ProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_product;
    }

    @Override
    protected void init() {
        super.init();

        sectionDescription = new SectionHeaderHelper();
        sectionNutrition = new SectionHeaderHelper();
        sectionAllergens = new SectionHeaderHelper();

        // The helper is built with whatever product holds at this point; loadFromStorage later
        // passes the product to it again.
        bannerLayoutHelper = new BannerLayoutHelper(baseActivity, getChildFragmentManager(), product, null, false);
        bannerLayoutHelper.setAllowZoom(false);
        bannerLayoutHelper.setAllowClick(false);

        layoutPackageAddRemoveHelper = new LayoutPackageAddRemoveHelper();
    }

    @Override
    protected void readArgs(Bundle bundle) {
        super.readArgs(bundle);
        product = bundle.getParcelable(KEY_PRODUCT);

        // If the activity or app is missing, checkError gets null and only the stock check
        // applies.
        List<CheckBoxButtonModel> arrCheckBoxButtonModel = null;
        if (baseActivity != null && baseActivity.app != null) {
            arrCheckBoxButtonModel = baseActivity.app.checkBoxButtonModels;
        }
        checkError(arrCheckBoxButtonModel);
    }

    /**
     * Example: the product has allergens [Milk, Nuts] and the checkboxes Milk and Soy are
     * selected. The error becomes "Allergens: Milk" and adding is disabled. Being out of stock
     * takes precedence: it sets its own message and returns before allergens are checked.
     */
    private void checkError(List<CheckBoxButtonModel> arrCheckBoxButtonModel) {

        if (product == null) {
            return;
        }

        // Reset on every check, so clearing a checkbox can re-enable the cart controls.
        allowAddToCart = true;
        error = "";

        if (product.stock_quantity < product.derived_min_quantity) {
            allowAddToCart = false;
            error = LocalizeStringUtils.getString(mContext, R.string.txt_out_of_stock);
        }

        if (!TextUtils.isEmpty(error)) {
            return;
        }

        // With no checkboxes at all, the product stays addable.
        if (arrCheckBoxButtonModel == null || arrCheckBoxButtonModel.isEmpty()) {
            return;
        }

        final ArrayList<String> filterList = new ArrayList<>();

        for (CheckBoxButtonModel checkBoxButtonModel : arrCheckBoxButtonModel) {
            if (checkBoxButtonModel != null) {
                if (checkBoxButtonModel.isSelected) {
                    filterList.add(checkBoxButtonModel.text);
                }
            }
        }

        // When the product has none of the selected allergens, emptying the list makes the next
        // check return with adding allowed.
        if (!product.hasOneAllergens(filterList, handleActionCallback.getMapAllergens())) {
            filterList.clear();
        }

        if (filterList.isEmpty()) {
            return;
        }

        final StringBuilder allergens = new StringBuilder();

        // Lists only the product's allergens that are also selected, in the order getListAllergens
        // returns them, with the prefix added before the first one.
        for (String allergen : product.getListAllergens(handleActionCallback.getMapAllergens())) {
            if (!filterList.contains(allergen)) {
                continue;
            }

            if (TextUtils.isEmpty(allergens.toString())) {
                allergens.append("Allergens: ");
            } else {
                allergens.append(", ");
            }

            allergens.append(allergen);
        }

        error = allergens.toString();
        // Adding stays allowed only when no selected allergen appeared in the product's list.
        allowAddToCart = TextUtils.isEmpty(error);
    }

    @Override
    protected boolean hasBg() {
        return false;
    }

    @Override
    protected void loadFromStorage() {
        super.loadFromStorage();

        // The banner is shown without a page transition effect.
        vpTransformerType = VPTransformerType.NONE;

        // Resetting first stops the helper's timer and clears its old values before the current
        // product is set.
        resetBanner(bannerLayoutHelper);

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setValues(baseActivity, product, null, true);
        }
    }

    @Override
    protected void findView(View v) {
        super.findView(v);

        int padding;

        clipView = v.findViewById(R.id.clip_view);

        tvTitle = v.findViewById(R.id.title);

        sectionDescription.findView(v.findViewById(R.id.section_description));
        tvDescription = (TextView) sectionDescription.findViewById(R.id.description);

        sectionNutrition.findView(v.findViewById(R.id.section_nutrition));
        rvNutrition = (RecyclerView) sectionNutrition.findViewById(R.id.rv);

        sectionAllergens.findView(v.findViewById(R.id.section_allergens));
        fblAllergens = (FlexboxLayout) sectionAllergens.findViewById(R.id.flexbox_layout);

        addToCartLayout = v.findViewById(R.id.add_to_cart_layout);
        tvPrice = v.findViewById(R.id.price);
        View cartAddEditLayout = v.findViewById(R.id.cart_add_edit_layout);
        layoutPackageAddRemoveHelper.findView(cartAddEditLayout);

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.findView(v.findViewById(R.id.banner_layout));
        }

        layoutError = v.findViewById(R.id.error_layout);
        tvError = v.findViewById(R.id.tv_err);

        // The space_4 dimension is rounded to whole pixels and applied equally on all four sides;
        // the title gets its own BoxSpace, while the other views share one.
        padding = Math.round(mContext.getResources().getDimension(R.dimen.space_4));

        BoxSpace paddingBoxSpace = new BoxSpace(padding);
        ViewUtils.applyPadding(tvTitle, new BoxSpace(padding));
        ViewUtils.applyPadding(tvDescription, paddingBoxSpace);
        ViewUtils.applyPadding(rvNutrition, paddingBoxSpace);
        ViewUtils.applyPadding(fblAllergens, paddingBoxSpace);
        ViewUtils.applyMargin(addToCartLayout, paddingBoxSpace);
        ViewUtils.applyMargin(cartAddEditLayout, paddingBoxSpace);
        ViewUtils.applyMargin(tvPrice, paddingBoxSpace);
    }

    @Override
    protected void setRootViewClipProperties() {
        ViewUtils.setClipProperties(mContext, clipView);
    }

    @Override
    protected void configView() {
        super.configView();

        int colorBg, colorText;

        colorBg = getThemeBGColor();
        colorText = getThemeTextColor();

        clipView.setBackgroundColor(getScreenColor());

        tvTitle.setTextColor(colorBg);
        tvTitle.setText(product.name);

        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.setImageScale(ScreenSaverImageScaleType.CROP);
        }

        // description
        sectionDescription.configView(colorBg, colorBg, "Description");
        tvDescription.setTextColor(colorBg);
        tvDescription.setText(product.getContent().description);

        // nutrition
        sectionNutrition.configView(colorBg, colorBg, "Nutrition");

        // Both scroll directions are disabled, so the nutrition list does not scroll on its own.
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvNutrition.setLayoutManager(layoutManager);
        rvNutrition.setAdapter(new NutritionAdapter(mContext, product.getContent().nutrition));

        // allergens
        sectionAllergens.configView(colorBg, colorBg, "Allergens");
        // Cleared first so repeated configView calls do not duplicate the allergen tags.
        fblAllergens.removeAllViews();

        ArrayList<String> collection = product.getListAllergens(getMapAllergens());

        // With no allergens, the whole section is hidden; empty names are skipped when tags are
        // added.
        if (collection == null || collection.isEmpty()) {
            sectionAllergens.hide();
        } else {
            sectionAllergens.show();
            // The 4 dp margin goes between the tags, which use text size 18 and the theme colours
            // swapped for contrast.
            int margin = Math.round(ViewUtils.getDpToPx(mContext, 4));
            for (String allergen : collection) {
                if (TextUtils.isEmpty(allergen)) {
                    continue;
                }
                ViewUtils.addTagView(mContext, fblAllergens, allergen, 18, colorText, colorBg, margin);
            }
        }

        configViewAddToCart();

        tvError.setTextColor(ContextCompat.getColor(mContext, R.color.vp_error));
        tvError.setAllCaps(true);

        // Runs last so visibility reflects the state computed by checkError.
        checkVisibility();
    }

    /**
     * Three outcomes: addable shows the cart controls; not addable with a message shows the error
     * strip; not addable with no message hides both.
     */
    private void checkVisibility() {
        if (allowAddToCart) {
            addToCartLayout.setVisibility(View.VISIBLE);
            layoutError.setVisibility(View.GONE);
        } else {
            addToCartLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(error)) {
                layoutError.setVisibility(View.GONE);
            } else {
                layoutError.setVisibility(View.VISIBLE);
                tvError.setText(error);
            }
        }
    }

    private void configViewAddToCart() {
        // The tint is applied to the existing background drawable, so the layout's shape is kept.
        ViewUtils.setColorFilterOnDrawable(addToCartLayout.getBackground(), getThemeBGColor());

        String amount = StringUtils.getAmount(AppConstants.CURRENCY, product.price);
        tvPrice.setText(amount);
        tvPrice.setTextColor(getThemeTextColor());

        // The add and remove listeners refresh the shown quantity only when the host reports that
        // the cart actually changed.
        layoutPackageAddRemoveHelper.configView(true, getThemeBGColor(), getThemeTextColor(), getCart(product), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleActionCallback != null) {
                    if (handleActionCallback.addCart(product)) {
                        layoutPackageAddRemoveHelper.updateQuantity(getCart(product));
                    }
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleActionCallback != null) {
                    if (handleActionCallback.removeFromCart(product)) {
                        layoutPackageAddRemoveHelper.updateQuantity(getCart(product));
                    }
                }
            }
        });
    }

    /**
     * Returns null when no host callback is attached, as do the cart listeners' calls.
     */
    private DBCartModel getCart(DBProductModel productModel) {
        if (handleActionCallback == null) {
            return null;
        }

        return handleActionCallback.getCart(productModel);
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // The banner is refreshed on every UI update with the stored transformer and the host
        // callback.
        populateBanners();
    }

    /**
     * Populate banners
     */
    protected void populateBanners() {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.updateUI(vpTransformerType, handleActionCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bannerResume(bannerLayoutHelper);
        if (baseActivity != null) {
            // Registration is paired with the unRegister call in onPause, so only a resumed
            // fragment reacts to filter changes.
            baseActivity.app.checkBoxFilterCallbacks.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment calls the helper's onStop.
        bannerPause(bannerLayoutHelper);
        if (baseActivity != null) {
            baseActivity.app.checkBoxFilterCallbacks.unRegister(this);
        }
    }

    private void bannerResume(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.onResume();
        }
    }

    private void bannerPause(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.onStop();
        }
    }

    private void bannerUserInteraction(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.onUserInteraction();
        }
    }

    /**
     * Stops the helper's timer and clears its activity and product references; used both on reload
     * and on destroy.
     */
    private void resetBanner(BannerLayoutHelper bannerLayoutHelper) {
        if (bannerLayoutHelper != null) {
            bannerLayoutHelper.stopDisconnectTimer();
            bannerLayoutHelper.setValues(baseActivity, null, null, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetBanner(bannerLayoutHelper);
    }

    @Override
    public void onUpdate(final List<CheckBoxButtonModel> arrCheckBoxButtonModel) {
        // Wrapped in runOnUiThread because checkVisibility changes view visibility and text.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkError(arrCheckBoxButtonModel);
                checkVisibility();
            }
        });
    }
}
