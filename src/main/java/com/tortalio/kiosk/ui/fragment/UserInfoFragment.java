/*
 * Shows the current customer's card, with branch, initials, name, group, gender icon, external id
 * and wallet balance, or a pulsing tap-card prompt when no customer is known. configView draws
 * from baseActivity.app.apiUser, and updateUser(APIUserModel) writes any customer it is given back
 * into that shared field before filling the views. While resumed the fragment is registered in
 * app.textInputCallbacks; each text input it receives opens a UserInfoOverlayFragment built from
 * that input and hands updateUser to the host as the overlay's callback. Pausing removes the
 * registration, so input reaches the fragment only between onResume and onPause.
 */
package com.tortalio.kiosk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.model.api.APIUserModel;
import com.tortalio.kiosk.model.server.ServerCustomerModel;
import com.tortalio.kiosk.ui.fragment.overlay.UserInfoOverlayFragment;
import com.tortalio.kiosk.ui.listener.ITextInputCallback;
import com.tortalio.kiosk.ui.view.ClipViewGroup;
import com.tortalio.kiosk.utils.StringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

public class UserInfoFragment extends BackgroundImageFragment implements ITextInputCallback {

    @SuppressWarnings("unused")
    private static final String LOG_CLASS = "UserInfoFragment";

    private CardView cv;
    private TextView tvBranch, tvUserIcon, tvUserName, tvUserGroup, tvUserId, tvWalletAmount;
    private ImageView ivGenderIcon, ivWalletIcon;
    private ClipViewGroup vLayoutUser;
    private View vLayoutTapCard;

    public static UserInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        UserInfoFragment fragment = new UserInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_info;
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        cv = v.findViewById(R.id.card_view);
        vLayoutUser = v.findViewById(R.id.user_layout);
        tvBranch = v.findViewById(R.id.tv_user_branch);
        tvUserIcon = v.findViewById(R.id.tv_user_icon);
        tvUserName = v.findViewById(R.id.tv_user_name);
        tvUserGroup = v.findViewById(R.id.tv_user_group);
        ivGenderIcon = v.findViewById(R.id.iv_gender_icon);
        tvUserId = v.findViewById(R.id.tv_user_id);
        ivWalletIcon = v.findViewById(R.id.iv_wallet_icon);
        tvWalletAmount = v.findViewById(R.id.tv_wallet_amount);
        vLayoutTapCard = v.findViewById(R.id.tap_card_layout);
    }

    @Override
    protected void configView() {
        super.configView();
        ViewUtils.setClipProperties(mContext, vLayoutUser);
        updateUser();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls route through onFragmentResume and onFragmentPause so that registering
        // and unregistering stay paired.
        onFragmentResume();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        baseActivity.app.textInputCallbacks.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        baseActivity.app.textInputCallbacks.unRegister(this);
    }

    @Override
    public void handleTextInput(String input) {
        // The overlay gets the raw input, and updateUser is passed along with it as a callback.
        handleActionCallback.showOverlay(UserInfoOverlayFragment.newInstance(input),
                this::updateUser);
    }

    private void updateUser() {
        // Returns without change when there is no activity or app to read the user from.
        if (baseActivity == null || baseActivity.app == null) return;
        updateUser(baseActivity.app.apiUser);
    }

    @SuppressWarnings("ConstantConditions")
    private void updateUser(APIUserModel apiUser) {
        if (baseActivity == null || baseActivity.app == null) return;
        if (apiUser != null && apiUser.customer != null) {
            baseActivity.app.apiUser = apiUser;
            // Stops the scanner animations before hiding the prompt, then colours the card with
            // the screen colour around a white user panel.
            stopTapCardAnimation();
            int themeBGColor = getThemeBGColor();
            int themeTextColor = getThemeTextColor();
            cv.setCardBackgroundColor(getScreenColor());
            vLayoutUser.setBackgroundColor(Color.WHITE);
            vLayoutTapCard.setVisibility(View.GONE);
            vLayoutUser.setVisibility(View.VISIBLE);

            // Update Branch Name
            ViewUtils.setText(tvBranch, apiUser.customer_group_branch_name);

            // Update Icon, Name, Group
            ViewUtils.setThemeColor(tvUserIcon, themeBGColor, themeTextColor);
            tvUserIcon.setTextColor(themeTextColor);
            // Falls back to "Not Found" for a missing name so the initials and the name label
            // still get text; when getNameFirstLetters yields nothing the initials badge is
            // hidden.
            String userName = !TextUtils.isEmpty(apiUser.customer.name) ? apiUser.customer.name : "Not Found";
            String codes = StringUtils.getNameFirstLetters(userName);
            if (TextUtils.isEmpty(codes)) {
                tvUserIcon.setVisibility(View.GONE);
            } else {
                tvUserIcon.setVisibility(View.VISIBLE);
                tvUserIcon.setText(codes);
            }

            ViewUtils.setTextSizeTypeUniform(tvUserName);
            tvUserName.setText(userName);
            ViewUtils.setText(tvUserGroup, apiUser.customer_group_path);

            // Update gender icon
            ServerCustomerModel.Profile profile = apiUser.customer.getContent().profile;
            // With no profile the gender icon keeps the visibility it already had; an unrecognised
            // gender hides it.
            if (profile != null) {
                ivGenderIcon.setVisibility(View.VISIBLE);
                if (AppConstants.GENDER_MALE.equalsIgnoreCase(profile.gender)) {
                    ivGenderIcon.setImageResource(R.drawable.icon_man);
                } else if (AppConstants.GENDER_FEMALE.equalsIgnoreCase(profile.gender)) {
                    ivGenderIcon.setImageResource(R.drawable.icon_woman);
                } else {
                    ivGenderIcon.setVisibility(View.GONE);
                }
            }

            ViewUtils.setText(tvUserId, apiUser.customer.extid);
            tvWalletAmount.setText(StringUtils.getAmount(AppConstants.CURRENCY, apiUser.wallet_balance));
            // The row holding the user id and gender icon is hidden only when both are gone;
            // tvUserId's visibility is read after ViewUtils.setText has handled the id.
            ViewParent parent = tvUserId.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setVisibility(tvUserId.getVisibility() == View.GONE &&
                        ivGenderIcon.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
            }

        } else {
            // Without a customer the card turns white and the prompt replaces the user panel.
            cv.setCardBackgroundColor(Color.WHITE);
            vLayoutUser.setVisibility(View.GONE);
            vLayoutTapCard.setVisibility(View.VISIBLE);
            startTapCardAnimation();
        }
    }

    /**
     * Each of the three scanner views is tinted with the theme background and gets its own loaded
     * copy of anim_scanner, repeating without end and reversing each cycle, so no Animation object
     * is shared between them.
     */
    private void startTapCardAnimation() {
        View scanner1 = vLayoutTapCard.findViewById(R.id.scanner1);
        View scanner2 = vLayoutTapCard.findViewById(R.id.scanner2);
        View scanner3 = vLayoutTapCard.findViewById(R.id.scanner3);
        View[] views = new View[]{scanner1, scanner2, scanner3};
        for (View v : views) {
            ViewUtils.setColorFilterOnDrawable(v.getBackground(), getThemeBGColor());
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_scanner);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            v.startAnimation(animation);
        }
    }

    /**
     * Removes the animation set on each of the same three scanner views.
     */
    private void stopTapCardAnimation() {
        View scanner1 = vLayoutTapCard.findViewById(R.id.scanner1);
        View scanner2 = vLayoutTapCard.findViewById(R.id.scanner2);
        View scanner3 = vLayoutTapCard.findViewById(R.id.scanner3);
        View[] views = new View[]{scanner1, scanner2, scanner3};
        for (View v : views) {
            v.setAnimation(null);
        }
    }

}
