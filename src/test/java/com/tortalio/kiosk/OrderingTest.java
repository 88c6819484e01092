/*
 * Robolectric tests that drive the kiosk's ordering screens end to end against a KioskServer
 * started on a free port, the way a customer or staff member would. Most tests call open, which
 * starts the server, gives consent, follows the splash chain to KioskActivity and keeps its decor
 * view as root for the find-and-tap helpers in KioskTestSupport. Each step that posts work is
 * followed by idle or await, so the main looper and the app's worker threads catch up before a
 * check runs. The one pure test calls OrderMenuItemsFragment.isShowMenuItem directly and starts no
 * server, which is why tearDown checks for null.
 */
package com.tortalio.kiosk;

import static com.tortalio.kiosk.KioskTestSupport.await;
import static com.tortalio.kiosk.KioskTestSupport.findText;
import static com.tortalio.kiosk.KioskTestSupport.follow;
import static com.tortalio.kiosk.KioskTestSupport.idle;
import static com.tortalio.kiosk.KioskTestSupport.tap;
import static com.tortalio.kiosk.KioskTestSupport.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.imin.printerlib.IminPrintUtils;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.model.db.DBCartModel;
import com.tortalio.kiosk.model.db.DBMenuTagModel;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.activity.KioskActivity;
import com.tortalio.kiosk.ui.activity.SplashActivity;
import com.tortalio.kiosk.ui.activity.debug.KioskSettingActivity;
import com.tortalio.kiosk.ui.fragment.OrderMenuItemsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kioskserver.KioskServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderingTest {
    /**
     * Set by open or by a test itself, and stopped after every test so the next one can bind a new
     * server.
     */
    private KioskServer server;
    private KioskActivity kiosk;
    /**
     * The window's decor view, so text searches also reach the bar and any panels laid over the
     * content.
     */
    private View root;

    @After
    public void tearDown() {
        // Stays null in tests that never start a server, such as the tag filter test.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Server first, then the kiosk: the domain and udid settings must be in place before the
     * splash starts its start-up requests.
     */
    private void open(String udid) throws Exception {
        server = KioskTestSupport.startServer(udid);
        kiosk = KioskTestSupport.openKiosk(udid);
        root = kiosk.getWindow().getDecorView();
    }

    /**
     * Reads the first child the RecyclerView has laid out, which is the top row shown; the list
     * must already hold at least one row.
     */
    private String firstItemTitle() {
        View content = kiosk.findViewById(12);
        RecyclerView list = content.findViewById(R.id.recycler_view);
        return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Looks in the most recently shown dialog, so the dialog under test must be the last one
     * opened.
     */
    private TextView dialogButton(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void browseSectionsStockAndAllergens() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        assertNotNull(findText(root, "Branch : City Centre"));
        assertNotNull(findText(root, "Outlet : Main Hall"));
        // The first section by name, Drinks, is shown first: its juice is out of stock.
        assertNotNull(findText(root, "Orange Juice"));
        assertNotNull(findText(root, "Out of stock"));
        // The bar's labels show their whole height.
        TextView home = findText(kiosk.findViewById(13), "Home");
        Rect shown = new Rect();
        assertTrue(home.getGlobalVisibleRect(shown));
        assertTrue(shown.height() >= home.getLayout().getHeight());

        tap(root, "Food");
        assertNull(findText(root, "Orange Juice"));
        assertEquals("Cheese Burger", firstItemTitle());
        // After the Gluten allergen is picked, Garden Salad replaces Cheese Burger as the first
        // row.
        tap(root, "Gluten");
        assertEquals("Garden Salad", firstItemTitle());
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp-land")
    public void inLandscapeTheBarAndTheUserBoxDoNotOverlap() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        Rect bar = new Rect();
        Rect user = new Rect();
        assertTrue(kiosk.findViewById(13).getGlobalVisibleRect(bar));
        assertTrue(kiosk.findViewById(302).getGlobalVisibleRect(user));
        assertFalse(bar + " " + user, Rect.intersects(bar, user));
    }

    @Test
    public void taggedItemsShowOnlyOnTheirDaysAndHours() {
        // Day names come from the same formatter and locale as the current date, so the tag JSON
        // matches whatever day the test runs.
        String today = new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date());
        String otherDay = new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(System.currentTimeMillis() + 86400000L));
        HashMap<Integer, DBMenuTagModel> tags = new HashMap<>();
        // Tag 41 covers today for the whole day, 00:00 to 23:59; tag 42 only names tomorrow's day,
        // 24 hours on.
        tags.put(41, tag(41, "{\"filter\":{\"days\":[\"" + today + "\"],\"start_time\":\"00:00\",\"end_time\":\"23:59\"}}"));
        tags.put(42, tag(42, "{\"filter\":{\"days\":[\"" + otherDay + "\"]}}"));
        ArrayList<Integer> active = new ArrayList<>(Arrays.asList(41, 42));

        // Four cases: an item with no tags is shown; tagged 41 with 41 active is shown; tagged 42
        // is hidden on the wrong day; tagged 41 is hidden when only 42 is active.
        assertTrue(OrderMenuItemsFragment.isShowMenuItem(new ArrayList<>(), tags, active));
        assertTrue(OrderMenuItemsFragment.isShowMenuItem(new ArrayList<>(Arrays.asList(41)), tags, active));
        assertFalse(OrderMenuItemsFragment.isShowMenuItem(new ArrayList<>(Arrays.asList(42)), tags, active));
        assertFalse(OrderMenuItemsFragment.isShowMenuItem(new ArrayList<>(Arrays.asList(41)), tags, new ArrayList<>(Arrays.asList(42))));
    }

    private static DBMenuTagModel tag(int id, String content) {
        DBMenuTagModel model = new DBMenuTagModel();
        model.id = id;
        model.content = content;
        return model;
    }

    @Test
    public void searchSuggestsProductsAndFindsItemsByText() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        SearchView search = kiosk.findViewById(R.id.search_view);
        int[] at = new int[2];
        search.getLocationInWindow(at);
        // The touch goes to root at the search view's centre in window coordinates, so it is
        // routed down as a real tap would be and expands the view.
        KioskTestSupport.touch(root, at[0] + search.getWidth() / 2f, at[1] + search.getHeight() / 2f);
        idle();
        assertFalse(search.isIconified());
        // Typing without submitting shows product suggestions; tapping one opens that product,
        // whose description is then checked.
        search.setQuery("Sal", false);
        idle();
        tap(root, "Garden Salad");
        assertNotNull(findText(root, "Leaves, tomato and cucumber."));

        // Submitting the query filters the item list instead, leaving the burger as its first row.
        search.setQuery("Burger", true);
        idle();
        assertEquals("Cheese Burger", firstItemTitle());
    }

    @Test
    public void productDetailShowsItsFactsAndAddsToTheCart() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        tap(root, "Food");
        // Tapping the row's image, not its add button, opens the product detail.
        tapInRow(root, "Cheese Burger", R.id.image);
        assertNotNull(findText(root, "Beef burger with cheddar."));
        assertNotNull(findText(root, "650 kcal"));
        assertNotNull(findText(root, "32 g"));
        assertNotNull(findText(root, "Gluten"));
        // The price stands on the add-to-cart bar, whose colour its text colour is made for.
        assertEquals(R.id.add_to_cart_layout, ((View) findText(root, "AED 8.50").getParent()).getId());
        tap(root, "Add");
        // The bar's cart count now reads 1.
        assertNotNull(findText(kiosk.findViewById(13), "1"));
    }

    @Test
    public void cartQuantityRulesRemoveAndTotal() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        tap(root, "Food");
        // The add buttons on the rows put one of each in the cart: 8.50 plus 6.00 gives the AED
        // 14.50 total.
        tapInRow(root, "Cheese Burger", R.id.cart_add_edit_layout);
        tapInRow(root, "Garden Salad", R.id.cart_add_edit_layout);
        tap(root, "Cart");
        assertNotNull(findText(root, "AED 14.50"));
        assertNull(findText(root, "Drinks"));
        // Back returns to the menu with the sections, the bar and the search; the cart is kept.
        kiosk.findViewById(R.id.back_layout).performClick();
        idle();
        assertNotNull(findText(root, "Drinks"));
        assertNotNull(findText(root, "Home"));
        assertTrue(kiosk.findViewById(R.id.search_view).isShown());
        tap(root, "Cart");
        assertNotNull(findText(root, "AED 14.50"));

        // Plus makes two burgers, 2 x 8.50 + 6.00 = 23.00; minus returns to 14.50.
        tapInRow(root, "Cheese Burger", R.id.tv_cart_plus);
        assertNotNull(findText(root, "AED 23.00"));
        tapInRow(root, "Cheese Burger", R.id.tv_cart_minus);
        assertNotNull(findText(root, "AED 14.50"));
        // Minus at a quantity of one asks before removing; the negative button confirms, leaving
        // only the salad at 6.00.
        tapInRow(root, "Cheese Burger", R.id.tv_cart_minus);
        assertEquals("Remove this item from the cart?", dialogButton(R.id.message).getText().toString());
        dialogButton(R.id.btn_negative).performClick();
        idle();
        assertNull(findText(root, "Cheese Burger"));
        assertNotNull(findText(root, "AED 6.00"));

        tap(root, "Remove All");
        dialogButton(R.id.btn_negative).performClick();
        idle();
        assertNull(findText(root, "Garden Salad"));
        assertNotNull(findText(root, "There are no items in your cart."));
    }

    @Test
    public void aChangedPriceIsConfirmedUnderTheUpdatingDialog() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        tap(root, "Food");
        tapInRow(root, "Garden Salad", R.id.cart_add_edit_layout);
        DBCartModel line = DatabaseClient.getCarts(kiosk).get(0);
        // The stored cart price is set to 5.00 while the menu says 6.00, so opening the cart flags
        // the line as changed.
        line.price = 5.0;
        DatabaseClient.updateCart(kiosk, line);
        tap(root, "Cart");
        TextView message = findText(root, "Garden Salad").getRootView().findViewById(R.id.cart_change_msg);
        assertEquals("This item has changed.\nPrice changed from AED 5.00 to AED 6.00", message.getText().toString());

        tapInRow(root, "Garden Salad", R.id.cart_change_confirm);
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Updating…"));
        // Waits for the updating dialog to close before reading the cart back, since the update
        // runs off the main thread.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6.0, DatabaseClient.getCarts(kiosk).get(0).price, 0.001);
        assertNotNull(findText(root, "AED 6.00"));
    }

    @Test
    public void checkoutWithACardOrdersPrintsAndReturnsHome() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        // A printer must be attached before checkout so the receipt is sent to it.
        KioskTestSupport.attachPrinter(1305, 8211);
        tap(root, "Food");
        tapInRow(root, "Cheese Burger", R.id.cart_add_edit_layout);
        tap(root, "Cart");
        tap(root, "Continue");
        assertNotNull(findText(root, "Tap or swipe your card"));
        // The card number is typed as key events; typeCard then waits out the app's pause before
        // the order is placed.
        KioskTestSupport.typeCard(kiosk, "0004711001");
        await(() -> findText(root, "Order ID: A1") != null);
        // The completed order is a new root: back does not return to the cart.
        assertEquals(0, kiosk.getSupportFragmentManager().getBackStackEntryCount());

        IminPrintUtils printer = IminPrintUtils.getInstance(kiosk);
        // CUT ends the receipt, so waiting for it lets every printed line be checked after.
        await(() -> printer.printed.contains("CUT"));
        assertTrue(printer.printed.contains("TEXT size=24 align=0 style=0: 1 x Cheese Burger  8.50"));
        assertTrue(printer.printed.contains("TEXT size=24 align=2 style=1: Total 8.50"));
        assertTrue(printer.printed.contains("BITMAP 173x173"));
        AtomicReference<String> menu = new AtomicReference<>();
        // Fetching the menu refreshes the local products, where product 71 must read a stock of 19
        // after the one burger was ordered.
        APIClient.getMenu(kiosk, (r, t) -> menu.set(r), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        await(() -> menu.get() != null);
        assertEquals(19, DatabaseClient.getMapProducts(kiosk).get(71).stock_quantity);

        // After the order the app starts the splash again; follow fails if anything else was
        // started.
        KioskTestSupport.awaitStarted();
        follow(SplashActivity.class);
    }

    @Test
    public void refusedVerifyShowsItsErrorsOnTheCartAndRow() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        tap(root, "Food");
        tapInRow(root, "Garden Salad", R.id.cart_add_edit_layout);
        tap(root, "Cart");
        // One salad plus ten taps gives a quantity of 11, more than the server will allow.
        for (int i = 0; i < 10; i++) {
            tapInRow(root, "Garden Salad", R.id.tv_cart_plus);
        }
        ConnectivityManager connectivity = (ConnectivityManager) kiosk.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the Continue tap is refused before any request; the saved network
        // info is put back after the dialog is closed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(root, "Continue");
        assertEquals("No internet connection. Please check your network and try again.", dialogButton(R.id.subject).getText().toString());
        dialogButton(R.id.ok).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(online);

        tap(root, "Continue");
        // The unknown card makes the server refuse the order, and the reply also carries the stock
        // error shown on the salad row.
        KioskTestSupport.typeCard(kiosk, "0009999999");
        await(() -> findText(root, "Unknown card.") != null);
        TextView rowMessage = findText(root, "Garden Salad").getRootView().findViewById(R.id.cart_change_msg);
        await(() -> rowMessage.isShown() && rowMessage.getText().toString().contains("Only 10 left."));
        // The row keeps the quantity that was asked for.
        assertEquals(" x 11", ((TextView) rowMessage.getRootView().findViewById(R.id.quantity)).getText().toString());
    }

    @Test
    public void aCardOnTheHomeScreenShowsTheCustomer() throws Exception {
        open(KioskTestSupport.ASSIGNED_UDID);
        View prompt = kiosk.findViewById(R.id.tap_card_layout);
        // The tap-card prompt shows on the home screen and hides once a customer is found.
        assertTrue(prompt.isShown());
        KioskTestSupport.typeCard(kiosk, "0004711001");
        await(() -> findText(root, "Alex Morgan") != null);
        assertFalse(prompt.isShown());
        assertNotNull(findText(root, "Staff / Kitchen"));
        assertNotNull(findText(root, "AED 42.50"));

        // A card the server does not know shows Not Found instead of a customer.
        KioskTestSupport.typeCard(kiosk, "0000000000");
        await(() -> findText(root, "Not Found") != null);
    }

    @Test
    public void demoKioskRemovesTheDemoFromItsFloatingButton() throws Exception {
        server = KioskTestSupport.startServer("kiosk-demo-1");
        AtomicReference<String> added = new AtomicReference<>();
        // The environment is fetched first and its reply awaited; added is then reset so the next
        // await waits for the demo reply, not this one.
        APIClient.getEnvironment(KioskTestSupport.context(), (r, t) -> added.set(r));
        await(() -> added.get() != null);
        added.set(null);
        APIClient.addKioskDemo(KioskTestSupport.context(), (r, t) -> added.set(r), APIThread.THREAD_TYPE.FOREGROUND_THREAD);
        await(() -> added.get() != null);
        kiosk = KioskTestSupport.openKiosk("kiosk-demo-1");
        root = kiosk.getWindow().getDecorView();
        assertNotNull(findText(root, "Demo"));
        // The middle of the settings corner, a 48 dp square at the bottom right.
        float corner = 24 * kiosk.getResources().getDisplayMetrics().density;
        KioskTestSupport.tapFiveTimes(root, root.getWidth() - corner, root.getHeight() - corner);
        // getNextStartedActivity also takes the settings activity off the queue, so the later
        // awaitStarted waits for the splash.
        assertEquals(KioskSettingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        View button = kiosk.findViewById(R.id.floating_widget);
        KioskTestSupport.touch(button, 5, 5);
        idle();
        dialogButton(R.id.kiosk_demo_hide).performClick();
        idle();
        assertEquals(View.GONE, button.getVisibility());

        // Hiding leaves the button gone, so it is shown again by hand to open its dialog a second
        // time.
        button.setVisibility(View.VISIBLE);
        KioskTestSupport.touch(button, 5, 5);
        idle();
        // Removing the demo relaunches the app through the splash and clears the saved API token.
        dialogButton(R.id.kiosk_demo_remove).performClick();
        KioskTestSupport.awaitStarted();
        follow(SplashActivity.class);
        assertEquals("", SettingHelper.getApiToken(kiosk));
    }
}
