/*
 * Shows a themed waiting card while it looks up a customer by the text given at creation, then
 * stores the parsed user on the app and closes itself. The overridden hooks split the work:
 * readArgs pulls the text from the arguments, findView binds the views and sets a margin,
 * configView applies theme colours and labels, and updateUI starts the lookup. The lookup ends by
 * calling hideOverlay on the UI thread whether it fails or succeeds. Only a success replaces the
 * app's apiUser.
 */
package com.tortalio.kiosk.ui.fragment.overlay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.api.client.APIThread;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.api.APIUserModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.view.ClipViewGroup;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.LogUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class UserInfoOverlayFragment extends BaseOverlayFragment {

    private static final String LOG_CLASS = "UserInfoOverlayFragment";
    /**
     * Argument key that newInstance writes the lookup text under and readArgs reads it back from.
     */
    private static final String TEXT = "text";

    private CardView cardView;
    private ClipViewGroup clipViewGroup;
    private View childLayout;
    private TextView tvHeader, tvMessage, tvClose;
    private ProgressBar progressBar;
    private String text;
    private LinearLayoutCompat llHeader;

    /**
     * The text travels in the fragment arguments rather than a field, so readArgs still finds it
     * after the system recreates the fragment.
     */
    public static UserInfoOverlayFragment newInstance(String text) {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT, text);
        UserInfoOverlayFragment fragment = new UserInfoOverlayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_info_overlay;
    }

    @Override
    protected void readArgs(Bundle bundle) {
        super.readArgs(bundle);
        // Yields null if the key is absent, and that null is passed to getCustomer as is.
        text = bundle.getString(TEXT);
    }

    @Override
    protected void findView(View mainLayout) {
        cardView = mainLayout.findViewById(R.id.card_view);
        clipViewGroup = mainLayout.findViewById(R.id.clip_view);
        childLayout = mainLayout.findViewById(R.id.child_layout);
        llHeader = mainLayout.findViewById(R.id.header_layout);
        tvHeader = mainLayout.findViewById(R.id.label_header);
        tvMessage = mainLayout.findViewById(R.id.label_message);
        progressBar = mainLayout.findViewById(R.id.progress_bar);
        tvClose = mainLayout.findViewById(R.id.close);

        // getDimension returns a float pixel value, so it is rounded to an int before BoxSpace
        // takes it.
        int paddingAmount = Math.round(getResources().getDimension(R.dimen.space_4));
        BoxSpace boxSpace = new BoxSpace(paddingAmount);
        ViewUtils.applyMargin(childLayout, boxSpace);
    }

    @Override
    protected void configView() {
        int bgColor = getThemeBGColor();
        int textColor = getThemeTextColor();

        cardView.setCardBackgroundColor(bgColor);
        // Tints the spinner with the theme background so it matches the card colour.
        ViewUtils.setColorFilterOnDrawable(progressBar.getIndeterminateDrawable(), bgColor);
        ViewUtils.setClipProperties(mContext, clipViewGroup);

        // The colours are swapped between areas: the body uses the text colour as its background,
        // and the header uses the background colour so its text-coloured label stays readable.
        childLayout.setBackgroundColor(textColor);
        llHeader.setBackgroundColor(bgColor);

        tvHeader.setTextColor(textColor);
        tvHeader.setText("Finding User ?");
        // The message sits on the body, whose background is the theme text colour, so white or
        // black is picked from that colour's darkness.
        tvMessage.setTextColor(ViewUtils.isDarkTheme(textColor) ? Color.WHITE : Color.BLACK);
        tvMessage.setText("Please wait..\nfinding user details.");

        String closeText = LocalizeStringUtils.getString(mContext, R.string.txt_close);
        // Close dismisses the overlay at once without cancelling the lookup, whose callback later
        // calls hideOverlay again.
        ViewUtils.setThemeProperty(tvClose, closeText, bgColor, textColor, view -> handleActionCallback.hideOverlay());

        // An empty listener makes the root clickable, so taps on the overlay are consumed and do
        // not reach views beneath it.
        view.setOnClickListener(v -> {
        });
    }

    @Override
    protected void updateUI() {
        super.updateUI();

        // The result arrives as a raw string, and its callback may run off the UI thread, which is
        // why both branches post their UI work.
        APIClient.getCustomer(mContext, text, (result, apiTag) -> {
            // TextUtils.isEmpty also treats a null result as failure, and the failure marker is
            // matched ignoring case.
            if (AppConstants.API_CLIENT_FAILED.equalsIgnoreCase(result) || TextUtils.isEmpty(result)) {
                LogUtils.sysLog(false, LOG_CLASS, "customer api failed, result = " + result);
                ViewUtils.runOnUiThread(() -> handleActionCallback.hideOverlay());
                return;
            }

            // The model assignment and the hide run on the UI thread, as the hide on failure does.
            ViewUtils.runOnUiThread(() -> {
                // Parses the whole response string into a new model, overwriting any user set
                // earlier.
                baseActivity.app.apiUser = new APIUserModel(result);
                handleActionCallback.hideOverlay();
            });
        }, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }
}
