/*
 * Order-complete screen that clears the cart and prints the receipt for the app's current order,
 * then counts down to an automatic return to the splash screen. init prints only when the order
 * has a valid id and printable pages, and on success clears the stored order. configView builds
 * the Home button, thank-you text, countdown and status list, or shows a message card when the
 * order is invalid. A background thread counts down using the timer from the account config, and
 * threadRunning, shared by that thread, the Home click and onDestroy, stops the countdown and
 * prevents a second redirect.
 */
package com.tortalio.kiosk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.api.APIOrder;
import com.tortalio.kiosk.model.ui.AccountConfigModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.print.IPrinterResultCallback;
import com.tortalio.kiosk.print.PrintController;
import com.tortalio.kiosk.print.PrintData;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.adapter.OrderItemStatusAdapter;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ScaleFactorUtils;
import com.tortalio.kiosk.utils.ToastUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderCompleteFragment
        extends ContentFragment {
    private CardView cvRv;
    private RecyclerView rvStatus;
    private CardView cvMsg;
    private TextView tvMsg;
    private TextView tvHome;
    private TextView tvRedirectMsg;
    private TextView tvRedirectCount;

    private List<OrderItemStatusAdapter.Data> listStatus;
    /**
     * Written by the Home click, the countdown thread's final UI step and onDestroy; clearing it
     * ends the countdown loop and cancels the automatic Home tap.
     */
    private boolean threadRunning;

    /**
     * Takes no arguments; the order is read from the app object held by baseActivity.
     */
    public static OrderCompleteFragment newInstance() {
        Bundle args = new Bundle();
        OrderCompleteFragment fragment = new OrderCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_order_complete;
    }

    @Override
    protected void init() {
        super.init();

        listStatus = new ArrayList<>();
        // The cart is cleared before printing, and baseActivity must already be set, since its app
        // supplies the order.
        DatabaseClient.clearCart(mContext);
        APIOrder order = this.baseActivity.app.apiOrder;
        printReceipt(order);
    }

    private void printReceipt(APIOrder order) {
        // Printing needs an order with id 1 or higher and at least one print page; for example, id
        // 0 or an empty page list prints nothing and leaves apiOrder untouched.
        if(order != null && order.order != null && order.order.id >= 1) {
            if(order.print == null || order.print.pages == null || order.print.pages.isEmpty()) {
                return;
            }
            // QR and image contents are loaded before printing, as JSIAndroid does.
            PrintData.loadDataInBackground(mContext, order.print, () -> PrintController.getInstance(mContext).printData(order.print, new IPrinterResultCallback() {
                @Override
                public void onPrintComplete() {
                    // On success the stored order is cleared on the UI thread, so a later init
                    // finds no order and prints nothing.
                    ToastUtils.toast(mContext, "Print Success");
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(baseActivity != null && baseActivity.app != null) {
                                baseActivity.app.apiOrder = null;
                            }
                        }
                    });
                }

                @Override
                public void onPrintError(String msg) {
                    // A print error only shows a toast and leaves apiOrder set.
                    ToastUtils.toast(mContext, "Print Error = { " + msg + " }");
                }
            }));
        }
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);

        cvRv = rootView.findViewById(R.id.card_view_rv);
        rvStatus = rootView.findViewById(R.id.recycler_view_status);
        cvMsg = rootView.findViewById(R.id.card_view_msg);
        tvMsg = rootView.findViewById(R.id.msg);
        tvHome = rootView.findViewById(R.id.home);
        tvRedirectMsg = rootView.findViewById(R.id.tv_redirect_msg);
        tvRedirectCount = rootView.findViewById(R.id.tv_redirect_count);

        // Spacing values are dimension resources converted to whole pixels, shared by both cards,
        // the message and the two button-like text views.
        int space2Px = Math.round(mContext.getResources().getDimension(R.dimen.space_2));
        int space3Px = Math.round(mContext.getResources().getDimension(R.dimen.space_3));
        int space4Px = Math.round(mContext.getResources().getDimension(R.dimen.space_4));
        int space8Px = Math.round(mContext.getResources().getDimension(R.dimen.space_8));
        int space16Px = Math.round(mContext.getResources().getDimension(R.dimen.space_16));
        ViewUtils.setCardViewProps(cvRv, new BoxSpace(space4Px)
                , new BoxSpace(space2Px), space4Px, space3Px);
        ViewUtils.setCardViewProps(cvMsg, new BoxSpace(space4Px)
                , new BoxSpace(space2Px), space4Px, space3Px);
        ViewUtils.applyMargin(tvMsg, new BoxSpace(space4Px));
        ViewUtils.applyMarginAndPadding(tvHome, new BoxSpace(space4Px)
                , new BoxSpace(space16Px, space8Px));
        ViewUtils.applyMargin(tvRedirectMsg, new BoxSpace(space4Px));
        ViewUtils.applyMarginAndPadding(tvRedirectCount, new BoxSpace(space4Px)
                , new BoxSpace(space16Px, space8Px));
    }

    @Override
    protected void configView() {
        super.configView();

        int bgColor = getThemeBGColor();
        int textColor = getThemeTextColor();

        ViewUtils.setThemeProperty(tvHome, LocalizeStringUtils.getString(mContext, R.string.txt_home)
                , 32f, bgColor, textColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stops the countdown before leaving, so the countdown's final check does
                        // not tap Home a second time.
                        threadRunning = false;
                        IntentUtils.launchSplash(mContext, false);
                    }
                });

        int blackColor = ContextCompat.getColor(mContext, R.color.vp_black);

        APIOrder order = this.baseActivity.app.apiOrder;
        tvMsg.setText("Thank\nYou");
        tvRedirectMsg.setTextColor(bgColor);
        ScaleFactorUtils.setTextSize(mContext, tvRedirectMsg, 32f);
        tvRedirectMsg.setText("Page will automatically redirect to Home.");
        AccountConfigModel config = AccountConfigModel.parse(mContext);
        // Countdown length in seconds from the account config; it is final so the background
        // runnable can capture it.
        final int MAX_COUNT = config.kiosk.order.timer;
        // Shows the starting value zero-padded to two digits, for example 5 becomes "05"; the
        // empty click listener makes taps on the counter do nothing.
        ViewUtils.setThemeProperty(tvRedirectCount, String.format("%02d", MAX_COUNT)
                , 64f, bgColor, textColor, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        threadRunning = true;
        // Count down once per second, then go home unless the user already left
        ViewUtils.runOnBgThread(new Runnable() {
            // Counter owned by the runnable; the UI runnables posted from the loop read it when
            // they run.
            private int count = MAX_COUNT;

            @Override
            public void run() {
                // With a timer of 3 it shows 03, 02 and 01 about a second apart and exits when
                // count reaches 0, so 00 is never shown; a timer of 0 or less skips the loop and
                // redirects at once.
                while(threadRunning && count > 0) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvRedirectCount.setText(String.format("%02d", count));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException e) {
                    }
                    count--;
                }
                // The final check runs on the UI thread, so a Home tap or onDestroy during the
                // last second stops the automatic redirect; callOnClick runs the Home listener,
                // which also clears the flag.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(threadRunning) {
                            tvHome.callOnClick();
                            threadRunning = false;
                        }
                    }
                });
            }
        });

        // The status list is built only once; later configView calls keep the adapter already
        // attached.
        if(rvStatus.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    mContext, RecyclerView.VERTICAL, false);

            rvStatus.setLayoutManager(layoutManager);

            listStatus.clear();
            listStatus.add(new OrderItemStatusAdapter.Data("Order Successful", true));
            // A missing order gives an empty code, so the row reads "Order ID: ".
            String orderCode = (order != null && order.order != null) ? String.valueOf(order.order.code) : "";
            listStatus.add(new OrderItemStatusAdapter.Data("Order ID: " + orderCode, true));
            OrderItemStatusAdapter orderItemStatusAdapter = new OrderItemStatusAdapter(
                    mContext, listStatus, bgColor, blackColor);

            rvStatus.setAdapter(orderItemStatusAdapter);
        }

        // An invalid order or an id below 1 hides the status card and shows the message card
        // instead.
        if (order == null || order.order == null || order.order.id < 1) {
            cvRv.setVisibility(View.GONE);
            cvMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes whatever adapter the given list has and does nothing when none is attached.
     */
    private void notifyDataSetChanged(RecyclerView rv) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown; the thread exits after its current one-second sleep and skips the
        // redirect.
        this.threadRunning = false;
    }

    @Override
    protected int getBg() {
        return -1;
    }

    @Override
    protected boolean isShowBack() {
        return false;
    }
}
