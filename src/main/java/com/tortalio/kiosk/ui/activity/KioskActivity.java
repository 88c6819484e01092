/*
 * Runs the kiosk's main ordering screen. It loads the account, the menu sections, the products,
 * the allergens and the cart from the local database, keeping only menu items that pass the
 * kiosk's active menu tags. It then lays out a set of fragment boxes given in a 0–1000 coordinate
 * space, which are turned into pixels of the area below the header. A single content slot
 * (ID_CONTENT) switches between the menu items, cart, product and order-complete fragments, and it
 * can be stretched to full screen and later restored. Cart edits go through DatabaseClient, and
 * the cart-table callbacks reload the cart map and push the badge count to the registered select
 * callbacks. When the kiosk goes idle, the screen relaunches itself, and on every fifth idle it
 * first refreshes data from the server.
 */
package com.tortalio.kiosk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.ApiTag;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.db.DBAccountModel;
import com.tortalio.kiosk.model.db.DBAllergenModel;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBFileModel;
import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.db.DBMenuItemModel;
import com.tortalio.kiosk.model.db.DBMenuSectionModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.model.db.DBProductModel;
import com.tortalio.kiosk.model.ui.ButtonModel;
import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;
import com.tortalio.kiosk.model.ui.SearchResultSourceType;
import com.tortalio.kiosk.model.ui.action.ACTION;
import com.tortalio.kiosk.model.ui.action.ActionCartModel;
import com.tortalio.kiosk.model.ui.action.ActionHomeModel;
import com.tortalio.kiosk.model.ui.action.ActionMenuItemsModel;
import com.tortalio.kiosk.model.ui.box.BoxArea;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.storage.setting.SettingClient;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.fragment.BaseFragment;
import com.tortalio.kiosk.ui.fragment.ButtonListFragment;
import com.tortalio.kiosk.ui.fragment.CartFragment;
import com.tortalio.kiosk.ui.fragment.CheckBoxButtonListFragment;
import com.tortalio.kiosk.ui.fragment.ContentFragment;
import com.tortalio.kiosk.ui.fragment.OrderCompleteFragment;
import com.tortalio.kiosk.ui.fragment.OrderMenuFragment;
import com.tortalio.kiosk.ui.fragment.OrderMenuItemsFragment;
import com.tortalio.kiosk.ui.fragment.ProductFragment;
import com.tortalio.kiosk.ui.fragment.SearchViewFragment;
import com.tortalio.kiosk.ui.fragment.UserInfoFragment;
import com.tortalio.kiosk.ui.fragment.overlay.BaseOverlayFragment;
import com.tortalio.kiosk.ui.fragment.overlay.OverlayHideCallback;
import com.tortalio.kiosk.ui.helper.GetDataFromServer;
import com.tortalio.kiosk.ui.helper.SimpleRegisterHelper;
import com.tortalio.kiosk.ui.listener.ICartChangeListener;
import com.tortalio.kiosk.ui.listener.IHandleActionCallback;
import com.tortalio.kiosk.ui.listener.ISelectCallback;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ToastUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Fragments reach the activity through IHandleActionCallback for navigation, cart edits and
 * lookups, and DatabaseClient calls it back through ICartChangeListener.
 */
public class KioskActivity extends BaseKioskActivity
        implements IHandleActionCallback, ICartChangeListener {
    private static final String TAG_CONTENT = "tag_content";
    private static final String TAG_MENU = "menu";
    private static final String TAG_SEARCH_VIEW = "search_view";
    private static final String TAG_CONTENT_OVERLAY = "tag_content_overlay";
    /**
     * View id of the content container. addView uses it to decide when to save the original
     * geometry, and fullScreenContent and restoreScreenContent use it to skip the content box
     * while hiding or showing the others.
     */
    private static final int ID_CONTENT = 12;

    /**
     * Maps each box container id to the tag of its fragment. addScreenBox records the tag even
     * when the box was too small to be added, and the full-screen code uses the map to find the
     * fragment behind each child view.
     */
    private final Map<Integer, String> mapFragmentTags = new HashMap<>();
    private RelativeLayout rlMain;
    private RelativeLayout rlContent;
    private RelativeLayout rlContentOverlay;
    private LinearLayoutCompat llError;
    private TextView tvError;
    private TextView tvRetry;
    private ProgressBar pb;
    private TextView tvAccount;
    private TextView tvBranch;
    private TextView tvOutlet;
    private Map<Integer, DBFileModel> mapFiles;
    private Map<Integer, DBMenuTagModel> mapMenuTags;
    private DBAccountModel account;
    private int contentWidth;
    private int contentHeight;
    private ArrayList<DBMenuSectionModel> listMenuSections;
    /**
     * Maps a menu section id to its menu items that passed the tag filter. Sections with no
     * visible items have no key, so they get no menu button.
     */
    private HashMap<Integer, ArrayList<DBMenuItemModel>> mapMenuItems;
    private HashMap<Integer, DBProductModel> mapProducts;
    private HashMap<Integer, DBCartModel> mapCarts;
    private Map<Integer, DBAllergenModel> mapAllergens;
    /**
     * Ids of the menu tags that are active on this kiosk, read from settings. The menu load and
     * search both pass them to OrderMenuItemsFragment.isShowMenuItem.
     */
    private ArrayList<Integer> kiosk_menu_tag_ids;
    // Static: each idle relaunches this screen, so the count has to outlive the instance.
    private static int countShowHomeScreen;
    /**
     * Pixel size and margins of the content box as it was first laid out. It stays null until the
     * content box is added, and in that case restoreScreenContent leaves the content size as it
     * is.
     */
    private ScreenContentSize screenContentSize;
    /**
     * Set by showOverlay, then run at most once and cleared by hideOverlay.
     */
    private OverlayHideCallback overlayHideCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also resets the shared app.apiUser, not only this instance's caches.
        clearData();

        // Drops earlier cart listeners before this instance registers itself below, so cart events
        // reach the current screen.
        DatabaseClient.clearCartChangeListener();

        Intent intent     = getIntent();
        // The cart is emptied unless the caller explicitly passes clear_cart=false. A missing
        // intent or a missing extra both count as "clear". onClickHome sets this same extra key to
        // false.
        boolean clearCart = intent == null || intent.getBooleanExtra("clear_cart", true);
        if (clearCart) {
            DatabaseClient.clearCart(mContext);
        }

        // register cart change listener
        DatabaseClient.registerCartChangeListener(this);

        // These two values are the pixel extents that the 0–1000 box coordinates and
        // getXValue/getYValue scale against. The height leaves out the header; for example, a 1920
        // px screen with a 120 px header gives 1800.
        contentWidth  = DeviceUtils.getWidth(mContext);
        contentHeight =
                DeviceUtils.getHeight(mContext) - Math
                        .round(getResources().getDimension(R.dimen.header_height));
        setupActivity(R.layout.activity_main);
        // rlMain is assigned only in findView.
        addFiveTimeTapSettings(rlMain);
    }

    /**
     * Empties and then drops every cache. It runs both on create and on destroy, so each instance
     * starts from fresh storage reads in loadFromStorage.
     */
    private void clearData() {
        account = null;
        if (mapMenuTags != null) {
            mapMenuTags.clear();
        }
        mapMenuTags = null;

        if (mapFiles != null) {
            mapFiles.clear();
        }
        mapFiles = null;

        if (listMenuSections != null) {
            listMenuSections.clear();
        }
        listMenuSections = null;

        if (mapMenuItems != null) {
            mapMenuItems.clear();
        }
        mapMenuItems = null;

        if (mapProducts != null) {
            mapProducts.clear();
        }
        mapProducts = null;

        if (mapCarts != null) {
            mapCarts.clear();
        }
        mapCarts = null;

        if (mapAllergens != null) {
            mapAllergens.clear();
        }
        mapAllergens = null;

        if (app != null) {
            app.apiUser = null;
        }
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();
        int accountId = SettingHelper.getAccountId(mContext);
        account = DatabaseClient.getAccount(mContext, accountId);
        // The active tag setting is a JSON array string of integer ids, which is parsed into a
        // list.
        kiosk_menu_tag_ids = JSONReader.getIntArray(JSONReader
                .getJSONArray(SettingClient.getKioskActiveMenuTags(mContext)));
        mapMenuTags = DatabaseClient.getMapMenuTags(mContext, accountId);
        mapFiles = DatabaseClient.getMapFiles(mContext, accountId);
        listMenuSections = DatabaseClient.getMenuSections(mContext);
        if (listMenuSections != null && !listMenuSections.isEmpty()) {
            // Sections are sorted by name, ascending. The comparator returns 0 when either name is
            // empty, so an unnamed section counts as equal to every other section.
            Collections.sort(listMenuSections, new Comparator<DBMenuSectionModel>() {
                @Override
                public int compare(DBMenuSectionModel category, DBMenuSectionModel category2) {
                    if (TextUtils.isEmpty(category.name) || TextUtils.isEmpty(category2.name)) {
                        return 0;
                    }
                    return category.name.compareTo(category2.name);
                }
            });
        }
        HashMap<Integer, ArrayList<DBMenuItemModel>> dbMenuItems =
                DatabaseClient.getMapMenuItems(mContext);
        // Builds mapMenuItems from the database map, copying only non-null items that
        // isShowMenuItem accepts for the account's tags and the kiosk's active tags. If the
        // database returns nothing, mapMenuItems stays null.
        if (dbMenuItems != null && !dbMenuItems.isEmpty()) {
            mapMenuItems = new HashMap<>();
            for (Integer categoryId : dbMenuItems.keySet()) {
                ArrayList<DBMenuItemModel> listMenuItems = dbMenuItems.get(categoryId);
                if (listMenuItems == null || listMenuItems.isEmpty()) {
                    continue;
                }
                for (DBMenuItemModel menuItem : listMenuItems) {
                    if (menuItem == null) {
                        continue;
                    }
                    if (OrderMenuItemsFragment
                            .isShowMenuItem(menuItem.getMenuTagIds(), mapMenuTags,
                                    kiosk_menu_tag_ids)) {
                        // The list for a section is created lazily on its first visible item. This
                        // is why sections whose items are all hidden never get a key.
                        ArrayList<DBMenuItemModel> dbMenuItemList = mapMenuItems.get(categoryId);
                        if (dbMenuItemList == null) {
                            dbMenuItemList = new ArrayList<>();
                            mapMenuItems.put(categoryId, dbMenuItemList);
                        }
                        dbMenuItemList.add(menuItem);
                    }
                }
            }
        }

        this.mapProducts = DatabaseClient.getMapProducts(mContext);
        this.mapAllergens = DatabaseClient.getAllergensMap(mContext);
        loadProductCartMap();
    }

    /**
     * Replaces mapCarts with a fresh read from the database. Every cart-table callback calls it,
     * so any entries that addCart or removeFromCart put into the old map are replaced by the
     * stored state.
     */
    private void loadProductCartMap() {
        this.mapCarts = DatabaseClient.getCartsMap(mContext);
    }

    @Override
    public void findView() {
        super.findView();
        tvAccount = findViewById(R.id.tv_account);
        tvBranch = findViewById(R.id.tv_branch);
        tvOutlet = findViewById(R.id.tv_outlet);
        rlMain = findViewById(R.id.main_layout);
        rlContent = findViewById(R.id.layout_content);
        rlContentOverlay = findViewById(R.id.layout_content_overlay);
        llError = findViewById(R.id.error_layout);
        tvError = findViewById(R.id.tv_err);
        tvRetry = findViewById(R.id.action_retry);
        pb = findViewById(R.id.progress_bar);
        // The same space_4 margin is used around both the error text and the retry button.
        int marginError = Math.round(mContext.getResources().getDimension(R.dimen.space_4));
        ViewUtils.applyMargin(tvError, new BoxSpace(marginError));
        ViewUtils.applyMargin(tvRetry, new BoxSpace(marginError));
    }

    @Override
    public void configView() {
        super.configView();
        tvError.setTextColor(ContextCompat.getColor(mContext, R.color.vp_black));
        ViewUtils.setThemeProperty(tvRetry, LocalizeStringUtils.getString(mContext,
                R.string.txt_retry), getThemeBGColor(), getThemeTextColor(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry restarts from the splash screen instead of reloading here.
                        IntentUtils.launchSplash(mContext);
                    }
                });

        // set progressbar theme color
        ViewUtils.setColorFilterOnDrawable(pb.getIndeterminateDrawable(), getThemeBGColor());
        pb.setVisibility(View.VISIBLE);
        // Reads account.name, so it relies on loadFromStorage having found an account.
        // isValidActivity reports whether it did.
        setCompleteText(tvAccount, R.string.txt_account, account.name);
        setCompleteText(tvBranch, R.string.txt_branch, SettingHelper.getBranchName(mContext));
        setCompleteText(tvOutlet, R.string.txt_outlet, SettingHelper.getOutletName(mContext));

        boolean isVertical = DeviceUtils.isVertical(mContext);
        boolean isAllergens = mapAllergens != null && !mapAllergens.isEmpty();
        boolean isMenuItems = mapMenuItems != null && !mapMenuItems.isEmpty();
        // The search bar height plus a margin is turned into 0–1000 Y units so the content box can
        // start below it. For example, 80 px + 16 px with contentHeight 1800 gives getYValue(96) =
        // round(96000/1800) = 53.
        int hSearchView =
                Math.round(getResources().getDimension(R.dimen.search_view_height));
        int margin = Math.round(getResources().getDimension(R.dimen.space_4));

        // configView rebuilds every box, so tags from an earlier layout are dropped first.
        mapFragmentTags.clear();
        if (isVertical) {
            // Boxes are matched by position in addScreenBoxes: 0 menu sections, 1 allergens, 2
            // content, 3 home/cart bar, 4 user info, 5 search view. In portrait, the left column
            // is 0–300 wide. The menu box extends to 850 when there are no allergens and stops at
            // 575 when allergens take the slot below it.
            addScreenBoxes(new BoxArea[]{
                    new BoxArea(0, 0, 300, isAllergens ? 575 : 850),
                    new BoxArea(0, 576, 300, 850),
                    new BoxArea(301, isMenuItems ? getYValue(hSearchView + margin) : 0, 1000, 920),
                    new BoxArea(301, 921, 1000, 1000),
                    new BoxArea(0, 851, 300, 1000),
                    new BoxArea(301, 0, 1000, 920)
            });
        } else {
            // In landscape, the menu fills the left strip 0–180. Allergens sit top right
            // (821–1000, down to 750), and user info sits below them. Content and the search view
            // share the middle band 181–820, with the home/cart bar beneath.
            addScreenBoxes(new BoxArea[]{
                    new BoxArea(0, 0, 180, 1000),
                    new BoxArea(821, 0, 1000, 750),
                    new BoxArea(181, isMenuItems ? getYValue(hSearchView + margin) : 0, 820, 820),
                    new BoxArea(181, 821, 820, 1000),
                    new BoxArea(821, 751, 1000, 1000),
                    new BoxArea(181, 0, 820, 820)
            });
        }
    }

    /**
     * Turns a pixel x into thousandths of contentWidth; for example, 540 on a 1080 px width gives
     * 500. A width below 1 returns the input unchanged instead of dividing by zero.
     */
    private int getXValue(int x) {
        if (contentWidth < 1) {
            return x;
        }
        return Math.round((x * 1000f) / contentWidth);
    }

    /**
     * Same as getXValue, but against contentHeight.
     */
    private int getYValue(int y) {
        if (contentHeight < 1) {
            return y;
        }
        return Math.round((y * 1000f) / contentHeight);
    }

    private void setCompleteText(TextView textView, int idString, String text) {
        // Produces "<localized label> : <value>", for example the branch label followed by the
        // branch name.
        ViewUtils.setTextSizeTypeUniform(textView);
        textView.setText(
                LocalizeStringUtils.getString(mContext, idString) + " : " + text);
    }

    /**
     * Expects the six-box array in the order built by configView. It adds each box's fragment, and
     * addView turns the box into pixels or skips it when the box has no area.
     */
    private void addScreenBoxes(BoxArea[] boxes) {
        BoxArea box = boxes[0];
        DBMenuSectionModel sectionModel = null;
        ArrayList<ButtonModel> list = new ArrayList<>();
        if (listMenuSections != null && !listMenuSections.isEmpty() && mapMenuItems != null &&
                !mapMenuItems.isEmpty()) {
            // A section gets a button only if it has visible items. The first such section is
            // remembered so its items fill the initial content box.
            for (DBMenuSectionModel section : listMenuSections) {
                if (section == null) {
                    continue;
                }
                ArrayList<DBMenuItemModel> menuItems = mapMenuItems.get(section.id);
                if (menuItems != null && !menuItems.isEmpty()) {
                    list.add(new ButtonModel(-1, section.name, getIconFile(section.icon_file_id),
                            new ActionMenuItemsModel(section.id)));

                    if (sectionModel == null) {
                        sectionModel = section;
                    }
                }
            }
        }
        // The first section button starts selected, which matches the items shown in the content
        // box.
        if (!list.isEmpty()) {
            list.get(0).isSelected = true;
        }
        // The menu box is added even when there are no sections; the fragment then shows "Empty
        // Menu.".
        addScreenBox(1, TAG_MENU,
                ButtonListFragment.newInstance(list, "Menu", true, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP, true, "Empty Menu."),
                box);

        // The allergen box needs a non-null map and at least one non-null allergen. The sort below
        // orders allergens by name, with the same rule for empty names as the section sort.
        if (mapAllergens != null) {
            BoxArea box2 = boxes[1];
            ArrayList<CheckBoxButtonModel> listAllergens = new ArrayList<>();
            for (int id : mapAllergens.keySet()) {
                DBAllergenModel allergenModel = mapAllergens.get(id);
                if (allergenModel == null) {
                    continue;
                }
                // Each allergen becomes an unchecked checkbox that carries only its name.
                listAllergens.add(new CheckBoxButtonModel(allergenModel.name, null, false));
            }
            Collections.sort(listAllergens, new Comparator<CheckBoxButtonModel>() {
                @Override
                public int compare(CheckBoxButtonModel model1,
                        CheckBoxButtonModel model2) {
                    if (TextUtils.isEmpty(model1.text) || TextUtils.isEmpty(model2.text)) {
                        return 0;
                    }
                    return model1.text.compareTo(model2.text);
                }
            });

            if (!listAllergens.isEmpty()) {
                addScreenBox(2, "filter", CheckBoxButtonListFragment
                                .newInstance(listAllergens, "Allergens", RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP, true,
                                        "Empty Allergens."),
                        box2);
            }

            // Clears the shared allergen filter selection. showOrderMenuItems and onSearchResult
            // pass this selection to OrderMenuItemsFragment.onUpdate. It is cleared only when
            // mapAllergens is non-null.
            app.checkBoxButtonModels.clear();
        }

        ArrayList<DBMenuItemModel> listMenuItems = null;

        // listMenuItems stays null when no section has visible items.
        if (sectionModel != null && mapMenuItems != null && !mapMenuItems.isEmpty()) {
            listMenuItems = mapMenuItems.get(sectionModel.id);
        }

        box = boxes[2];
        addScreenBox(ID_CONTENT, TAG_CONTENT,
                OrderMenuItemsFragment.newInstance(listMenuItems), box);

        box = boxes[3];
        ArrayList<ButtonModel> listTag = new ArrayList<>();
        listTag.add(new ButtonModel(R.drawable.icon_home, "Home", new ActionHomeModel()));
        ButtonModel cartButtonModel =
                new ButtonModel(R.drawable.icon_cart, "Cart", new ActionCartModel());
        // The badge counts cart rows, meaning distinct products, not the total quantity. For
        // example, two of product A and one of B gives a badge of 2.
        cartButtonModel.badgeCount = (mapCarts == null ? 0 : mapCarts.size());
        listTag.add(cartButtonModel);
        if (!listTag.isEmpty()) {
            listTag.get(0).isSelected = true;
        }
        ButtonListFragment buttonListFragment =
                ButtonListFragment.newInstance(listTag, "", false, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_IN_PARENT, false, "");
        // The list is cleared and this bar is registered, so at this point it is the only select
        // callback. showOrderMenuItems and updateCartBadge notify through this list.
        app.selectCallbacks.clear();
        app.selectCallbacks.register(buttonListFragment);
        // Container ids 1, 2, 12, 13, 302 and 303 must stay distinct, because mapFragmentTags and
        // findViewById key on them.
        addScreenBox(13, "tag", buttonListFragment, box);

        box = boxes[4];
        addScreenBox(302, "user_info", UserInfoFragment.newInstance(), box);
        // The search box is added only when there are menu items. This matches configView, which
        // starts the content box at 0 in the same case.
        if (mapMenuItems != null && !mapMenuItems.isEmpty()) {
            box = boxes[5];
            SearchViewFragment searchViewFragment = SearchViewFragment.newInstance();
            addScreenBox(303, TAG_SEARCH_VIEW, searchViewFragment, box);
        }

        pb.setVisibility(View.GONE);
    }

    private void addScreenBox(int containerId, String tag, Fragment fragment, BoxArea box) {
        addScreenBox(containerId, tag, fragment, box, false, null);
    }

    /**
     * Creates a container with the given id. The fragment is attached only if addView placed the
     * container; the tag is recorded either way.
     */
    private void addScreenBox(int containerId, String tag, Fragment fragment, BoxArea box,
            boolean addToBackStack, String backStackName) {
        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setId(containerId);
        if (addView(box, rl)) {
            addFragment(containerId, fragment, tag, addToBackStack, backStackName);
        }

        mapFragmentTags.put(containerId, tag);
    }

    /**
     * Clamps each corner of the box in place with BoxArea.getValueInRange, then converts the
     * corners to pixels within contentWidth × contentHeight. A box with zero or negative width or
     * height (for example x1 == x2) is rejected, and nothing is added.
     */
    private boolean addView(BoxArea box, View view) {
        box.x1 = BoxArea.getValueInRange(box.x1);
        box.y1 = BoxArea.getValueInRange(box.y1);
        box.x2 = BoxArea.getValueInRange(box.x2);
        box.y2 = BoxArea.getValueInRange(box.y2);

        final int left = BoxArea.convertXInScreenPoint(mContext, contentWidth, box.x1);
        final int top = BoxArea.convertYInScreenPoint(mContext, contentHeight, box.y1);
        final int right = BoxArea.convertXInScreenPoint(mContext, contentWidth, box.x2);
        final int bottom = BoxArea.convertYInScreenPoint(mContext, contentHeight, box.y2);
        final int width = right - left;
        final int height = bottom - top;
        if (width < 1 || height < 1) {
            return false;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        addView(rlContent, view, params);
        // Only the content box saves its geometry, so restoreScreenContent can undo
        // fullScreenContent.
        if (view.getId() == ID_CONTENT) {
            // for full screen
            screenContentSize = new ScreenContentSize();
            screenContentSize.width = width;
            screenContentSize.height = height;
            screenContentSize.leftMargin = left;
            screenContentSize.topMargin = top;
            // The right and bottom margins are zero because the width and height are set
            // explicitly.
            screenContentSize.rightMargin = 0;
            screenContentSize.bottomMargin = 0;
        }

        return true;
    }

    @Override
    protected void onIdleShowHomeScreen() {
        super.onIdleShowHomeScreen();
        // re-check for server side changes
        countShowHomeScreen += 1;
        if (countShowHomeScreen < 5) {
            // Relaunches only when the last recorded interaction time is earlier than the
            // screensaver time.
            if (timeInMillisUserInteracted < timeInMillisShowScreensaver) {
                IntentUtils.launchMainActivity(mContext, false);
            }
            return;
        }
        countShowHomeScreen = 0;
        final APIThread.THREAD_TYPE threadType = APIThread.THREAD_TYPE.BACKGROUND_THREAD;// refresh menu
        // The same callback object is passed as `this` to each step, so each success moves the
        // chain forward by its tag: environment, then register, then account, then menu, then
        // relaunch.
        GetDataFromServer.Callback callback = new GetDataFromServer.Callback() {
            @Override
            public void onSuccess(ApiTag tag) {
                if (tag == ApiTag.GET_ENVIRONMENT) {
                    GetDataFromServer
                            .registerKiosk(mContext, threadType, this);

                } else if (tag == ApiTag.REGISTER) {
                    GetDataFromServer.getAccount(mContext, threadType, this);

                } else if (tag == ApiTag.ACCOUNT) {
                    GetDataFromServer.getMenu(mContext, threadType, this);

                } else if (tag == ApiTag.MENU) {
                    if (timeInMillisUserInteracted < timeInMillisShowScreensaver) {
                        IntentUtils.launchMainActivity(mContext, false);
                    }
                }
            }

            // A failure ends the chain silently. No relaunch happens that round, and the count has
            // already been reset.
            @Override
            public void onFail(ApiTag tag, String msg) {
            }
        };
        GetDataFromServer.getEnvironment(mContext, threadType, callback);
    }

    @Override
    public void onClickHome() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("call_all_api", false);
        bundle.putBoolean("clear_cart", false);
        IntentUtils.launchSplash(mContext, bundle);
    }

    @Override
    public void onClickCart() {
        // The cart opens on the back stack, so going back returns to the previous content.
        replaceContentFragment(CartFragment.newInstance());
    }

    @Override
    public void fullScreenContent() {
        ViewGroup.LayoutParams layoutParams;
        final int count = rlContent.getChildCount();
        View view;
        for (int i = 0; i < count; i++) {
            view = rlContent.getChildAt(i);
            if (view.getId() == ID_CONTENT) {
                continue;
            }
            view.setVisibility(View.GONE);

            String tag = getTag(view.getId());
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            Fragment fragment = getFragment(tag);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onFragmentPause();
            }
        }
        view = rlContent.findViewById(ID_CONTENT);
        layoutParams = view.getLayoutParams();
        layoutParams.width = DeviceUtils.getWidth(mContext);
        layoutParams.height = DeviceUtils.getHeight(mContext);
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
            p.setMargins(0, 0, 0, 0);
        }
    }

    private String getTag(int id) {
        return mapFragmentTags.get(id);
    }

    @Override
    public void restoreScreenContent() {
        final int count = rlContent.getChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            view = rlContent.getChildAt(i);
            if (view.getId() == ID_CONTENT) {
                continue;
            }
            view.setVisibility(View.VISIBLE);

            String tag = getTag(view.getId());
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            Fragment fragment = getFragment(tag);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onFragmentResume();
            }
        }
        if (screenContentSize != null) {
            view = rlContent.findViewById(ID_CONTENT);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = screenContentSize.width;
            layoutParams.height = screenContentSize.height;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) layoutParams;
                p.setMargins(screenContentSize.leftMargin, screenContentSize.topMargin,
                        screenContentSize.rightMargin, screenContentSize.bottomMargin);
            }
        }
    }

    private Fragment replaceContentFragment(ContentFragment fragment) {
        return replaceContentFragment(fragment, true);
    }

    /**
     * When addToBackStack is false, the back stack is cleared first, so the new fragment becomes
     * the root of the content slot and Back cannot reach the old content.
     */
    private Fragment replaceContentFragment(ContentFragment fragment, boolean addToBackStack) {
        if (!addToBackStack) {
            // clear back stack
            clearBackStack();
        }
        return replaceFragment(ID_CONTENT, fragment, TAG_CONTENT, addToBackStack, null);
    }

    @Override
    public void showOrderMenu(String title) {
        replaceContentFragment(OrderMenuFragment.newInstance(""));
    }

    @Override
    public void showOrderMenuItems(int categoryId) {
        ContentFragment fragment = getContentFragment();
        if (fragment instanceof OrderMenuItemsFragment) {
            OrderMenuItemsFragment f = (OrderMenuItemsFragment) fragment;
            f.setItems(mapMenuItems.get(categoryId));
            f.onUpdate(app.checkBoxButtonModels);
        } else {
            replaceContentFragment(
                    OrderMenuItemsFragment.newInstance(mapMenuItems.get(categoryId)), false);
        }
        // Selects Home in the registered bar, because a menu section is being browsed.
        app.selectCallbacks.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
            @Override
            public void notifyCallback(Object o) {
                if (o instanceof ISelectCallback) {
                    // make home tag selected
                    ((ISelectCallback) o).onSelect(ACTION.HOME);
                }
            }
        });
    }

    @Override
    public void showOrderCompleteUI() {
        // Clears the back stack, so Back cannot return to the cart after an order.
        replaceContentFragment(OrderCompleteFragment.newInstance(), false);
    }

    @Override
    public void openProduct(DBProductModel model) {
        replaceContentFragment(ProductFragment.newInstance(model));
    }

    @Override
    public DBProductModel getProduct(int productId) {
        if (mapProducts == null || mapProducts.isEmpty()) {
            return null;
        }
        return mapProducts.get(productId);
    }

    public Map<Integer, DBMenuTagModel> getMenuTags() {
        return mapMenuTags;
    }

    @Override
    public DBImageModel getIconFile(int iconFileId) {
        if (iconFileId < 1 || mapFiles == null || mapFiles.isEmpty()) {
            return null;
        }
        return DBFileModel.getImage(mapFiles.get(iconFileId));
    }

    @Override
    public Map<Integer, DBAllergenModel> getMapAllergens() {
        return mapAllergens;
    }

    @Override
    public Map<Integer, DBMenuTagModel> getMapMenuTags() {
        return mapMenuTags;
    }

    @Override
    public DBCartModel getCart(DBProductModel model) {
        if (model == null || mapCarts == null) {
            return null;
        }
        return mapCarts.get(model.id);
    }

    @Override
    public boolean addCart(DBProductModel model) {
        if (model == null) {
            return false;
        }
        DBCartModel cartModel = getCart(model);

        if (cartModel == null) {
            cartModel = new DBCartModel();
            cartModel.setValues(model, 1);
            mapCarts.put(model.id, cartModel);
            DatabaseClient.insertCart(mContext, cartModel);
        } else {
            cartModel.setValues(model, cartModel.quantity + 1);
            DatabaseClient.updateCart(mContext, cartModel);
        }
        return true;
    }

    @Override
    public boolean removeFromCart(DBProductModel model) {
        if (model == null) {
            return false;
        }
        DBCartModel cartModel = getCart(model);
        if (cartModel == null) {
            // Asking to remove a product that is not in the cart shows a generic error and returns
            // false.
            ToastUtils.toast(mContext, R.string.err_something_went_wrong);
            return false;
        }

        int newQuantity = cartModel.quantity - 1;
        if (newQuantity >= model.derived_min_quantity) {
            cartModel.setValues(model, newQuantity);
            DatabaseClient.updateCart(mContext, cartModel);
        } else {
            DatabaseClient.removeCart(mContext, cartModel.product_id);
            mapCarts.remove(model.id);
        }
        return true;
    }

    @Override
    public void clearBackStack() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the back
        // stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void clearSearchView() {
        Fragment fragment = getFragment(TAG_SEARCH_VIEW);
        if (fragment instanceof SearchViewFragment) {
            ((SearchViewFragment) fragment).clearSearch();
        }
    }

    @Override
    public void onCartTableInsert(int count) {
        loadProductCartMap();
        updateCartBadge();
    }

    @Override
    public void onCartTableUpdate(int count) {
        loadProductCartMap();
        updateCartBadge();
    }

    @Override
    public void onCartTableRemove(int count) {
        loadProductCartMap();
        updateCartBadge();
    }

    /**
     * Reads the cart rows again so the badge matches the stored cart, and sends the count to every
     * registered select callback.
     */
    private void updateCartBadge() {
        final ArrayList<DBCartModel> listCart = DatabaseClient.getCarts(mContext);
        final int badgeCount = listCart == null ? 0 : listCart.size();
        app.selectCallbacks.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
            @Override
            public void notifyCallback(Object o) {
                if (o instanceof ISelectCallback) {
                    ((ISelectCallback) o).onUpdateCartBadge(badgeCount);
                }
            }
        });
    }

    /**
     * Returns null when the content slot is empty or holds a fragment that is not a
     * ContentFragment.
     */
    private ContentFragment getContentFragment() {
        BaseFragment fragment = getBaseFragment(TAG_CONTENT);
        if (fragment instanceof ContentFragment) {
            return (ContentFragment) fragment;
        }
        return null;
    }

    protected BaseFragment getBaseFragment(String tag) {
        Fragment fragment = getFragment(tag);
        if (fragment != null && (fragment instanceof BaseFragment)) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearData();
    }

    @Override
    public boolean isValidActivity() {
        return account != null;
    }

    @Override
    public void setContentLayoutPadding(BoxSpace space) {
        if (rlContent == null || space == null) {
            return;
        }
        rlContent.setPadding(space.left, space.top, space.right, space.bottom);
    }

    @Override
    public String getEmptyErrorHeader() {
        String header = LocalizeStringUtils.getString(mContext, R.string.txt_stay_with_us);
        if (account != null && !TextUtils
                .isEmpty(account.getContent().order.empty_menu_header)) {
            header = account.getContent().order.empty_menu_header;
        }
        return header;
    }

    @Override
    public String getEmptyErrorMessage() {
        // Same override rule as the header, using empty_menu_message.
        String message = LocalizeStringUtils.getString(mContext, R.string.msg_empty_items);
        if (account != null && !TextUtils
                .isEmpty(account.getContent().order.empty_menu_message)) {
            message = account.getContent().order.empty_menu_message;
        }
        return message;
    }

    @Override
    public void showOverlay(BaseOverlayFragment fragment, OverlayHideCallback callback) {
        removeFragment(TAG_CONTENT_OVERLAY);
        addFragment(rlContentOverlay.getId(), fragment, TAG_CONTENT_OVERLAY, false, null);
        rlContentOverlay.setVisibility(View.VISIBLE);
        this.overlayHideCallback = callback;
    }

    @Override
    public void hideOverlay() {
        removeFragment(TAG_CONTENT_OVERLAY);
        rlContentOverlay.setVisibility(View.GONE);
        if (overlayHideCallback != null) {
            overlayHideCallback.onOverlayHide();
        }
        overlayHideCallback = null;
    }

    @Override
    public void searchQuery(int id, String query, String searchResultSourceTypeName) {
        SearchResultSourceType sourceType = SearchResultSourceType.getSourceType(searchResultSourceTypeName);
        switch (sourceType) {
            case DEFAULT:
                onSearchResult(query);
                break;
            case PRODUCT:
                DBProductModel productModel = getProduct(id);
                if (productModel == null) {
                    onSearchResult(query);
                } else {
                    openProduct(productModel);
                }
                break;
        }
    }

    /**
     * Queries up to MAX_SEARCH_RESULT items and keeps those that pass the same tag rule as the
     * menu load, so search never shows items hidden from the menu. The limit applies before the
     * filter, so fewer items may appear than the limit.
     */
    private void onSearchResult(final String query) {
        final ArrayList<DBMenuItemModel> menuItems = new ArrayList<>();
        ArrayList<DBMenuItemModel> dbMenuItems = DatabaseClient.getMenuItems(mContext, query, MAX_SEARCH_RESULT);
        if (dbMenuItems != null && !dbMenuItems.isEmpty()) {
            for (DBMenuItemModel menuItem : dbMenuItems) {
                if (OrderMenuItemsFragment
                        .isShowMenuItem(menuItem.getMenuTagIds(), mapMenuTags,
                                kiosk_menu_tag_ids)) {
                    menuItems.add(menuItem);
                }
            }
        }
        // With no results, the section selection and content stay as they are, and the message
        // appears in the search view.
        if (menuItems.isEmpty()) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Fragment fragment = getFragment(TAG_SEARCH_VIEW);
                    if (fragment instanceof SearchViewFragment) {
                        ((SearchViewFragment) fragment)
                                .setError(query, "No search result found \"" + query + "\"");
                    }
                }
            });
            return;
        }
        // unselect all menu section buttons
        Fragment fragment = getFragment(TAG_MENU);
        if (fragment instanceof ButtonListFragment) {
            ((ButtonListFragment) fragment).unSelectAll();
        }

        ContentFragment contentFragment = getContentFragment();

        // Reuses the items fragment in the same way as showOrderMenuItems; otherwise it replaces
        // the content without back stack.
        if (contentFragment instanceof OrderMenuItemsFragment) {
            OrderMenuItemsFragment itemsFragment = (OrderMenuItemsFragment) contentFragment;
            itemsFragment.setItems(menuItems);
            itemsFragment.onUpdate(app.checkBoxButtonModels);
        } else {
            replaceContentFragment(OrderMenuItemsFragment.newInstance(menuItems), false);
        }
    }

    /**
     * Holds the content box's pixel size and margins, captured in addView and applied in
     * restoreScreenContent.
     */
    private static class ScreenContentSize {
        int width;
        int height;
        int leftMargin;
        int topMargin;
        int rightMargin;
        int bottomMargin;

        ScreenContentSize() {
        }
    }
}
