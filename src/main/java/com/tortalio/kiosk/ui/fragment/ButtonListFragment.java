/*
 * Shows a row or column of action buttons from its arguments, with an optional header, card
 * styling and an empty-state message. newInstance stores the buttons and layout options, and
 * readArgs restores them, substituting the dimension resource when icon sizes are missing.
 * configView styles the card and header, applies the alignment rules, and either shows the empty
 * message or builds a LinearLayoutManager and ButtonListAdapter. Button clicks go through
 * handleAction. onSelect, onUpdateCartBadge and unSelectAll change the ButtonModel flags in the
 * shared list and then refresh the adapter, so they work only after configView has created it.
 */
package com.tortalio.kiosk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.ui.ButtonModel;
import com.tortalio.kiosk.model.ui.action.ACTION;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.adapter.ButtonListAdapter;
import com.tortalio.kiosk.ui.helper.SectionHeaderHelper;
import com.tortalio.kiosk.ui.listener.ISelectCallback;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;

public class ButtonListFragment extends BackgroundImageFragment implements ISelectCallback {
    /**
     * These argument keys are written by newInstance and read back in readArgs.
     */
    private static final String KEY_HEADER       = "header";
    private static final String KEY_IS_VERTICAL     = "is_vertical";
    private static final String KEY_H_ALIGN = "h_align";
    private static final String KEY_V_ALIGN = "v_align";
    private static final String KEY_BUTTONS      = "buttons";
    private static final String KEY_ICON_WIDTH       = "icon_width";
    private static final String KEY_ICON_HEIGHT       = "icon_height";
    private static final String KEY_DISPLAY_CARD_VIEW       = "display_card_view";
    private static final String KEY_EMPTY_MESSAGE       = "empty_message";

    private CardView cardView;
    private SectionHeaderHelper sectionHeaderHelper;
    private TextView tvError;

    private RecyclerView rv;
    private ArrayList<ButtonModel> listButtons;
    private ButtonListAdapter buttonListAdapter;
    private String header;
    private boolean isVertical;
    private int hAlign;
    private int vAlign;
    private boolean displayCardView;
    private String emptyMessage;

    private int iconWidth;
    private int iconHeight;

    /**
     * This overload passes -1 for both icon sizes, which readArgs replaces with the default size.
     */
    public static ButtonListFragment newInstance(ArrayList<ButtonModel> buttons, String header, boolean isVertical, int hAlign, int vAlign, boolean displayCardView, String emptyMessage) {
        return newInstance(buttons, header, isVertical, hAlign, vAlign, -1, -1, displayCardView, emptyMessage);
    }
    public static ButtonListFragment newInstance(ArrayList<ButtonModel> buttons, String header, boolean isVertical, int hAlign, int vAlign, int iconWidth, int iconHeight, boolean displayCardView, String emptyMessage) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_BUTTONS, buttons);
        args.putString(KEY_HEADER, header);
        args.putBoolean(KEY_IS_VERTICAL, isVertical);
        args.putInt(KEY_H_ALIGN, hAlign);
        args.putInt(KEY_V_ALIGN, vAlign);
        // The icon sizes are stored only when both are positive. A missing key reads back as 0 in
        // readArgs, which selects the default.
        if(iconWidth > 0 && iconHeight > 0) {
            args.putInt(KEY_ICON_WIDTH, iconWidth);
            args.putInt(KEY_ICON_HEIGHT, iconHeight);
        }
        args.putBoolean(KEY_DISPLAY_CARD_VIEW, displayCardView);
        args.putString(KEY_EMPTY_MESSAGE, emptyMessage);
        ButtonListFragment fragment = new ButtonListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    public ButtonListFragment() {
        super();
    }

    //BaseFragment

    @Override
    protected void init() {
        super.init();
        sectionHeaderHelper = new SectionHeaderHelper();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_button_list;
    }

    @Override
    protected void readArgs(Bundle b) {
        super.readArgs(b);
        listButtons = b.getParcelableArrayList(KEY_BUTTONS);
        header = b.getString(KEY_HEADER);
        isVertical = b.getBoolean(KEY_IS_VERTICAL);
        hAlign = b.getInt(KEY_H_ALIGN);
        vAlign = b.getInt(KEY_V_ALIGN);
        // If either size is below 1, both are reset to the default. For example, 48 by 0 becomes
        // default by default, which keeps the icon square.
        int defaultIconSize = Math.round(getResources().getDimension(R.dimen.button_list_icon_size));
        iconWidth = b.getInt(KEY_ICON_WIDTH);
        iconHeight = b.getInt(KEY_ICON_HEIGHT);
        if(iconWidth < 1 || iconHeight < 1){
            iconWidth = defaultIconSize;
            iconHeight = defaultIconSize;
        }
        displayCardView = b.getBoolean(KEY_DISPLAY_CARD_VIEW);
        // This fallback applies when the key is absent or was stored as null; for example, passing
        // a null emptyMessage to newInstance shows this text.
        emptyMessage = b.getString(KEY_EMPTY_MESSAGE, "Empty Button List.");
    }
    
    @Override
    protected void findView(View v) {
        super.findView(v);
        cardView = v.findViewById(R.id.card_view);
        sectionHeaderHelper.findView(v.findViewById(R.id.layout_header_parent));
        rv = v.findViewById(R.id.recycler_view);
        tvError = v.findViewById(R.id.tv_err);
    }
    
    @Override
    protected void configView() {
        super.configView();
        // The card view is white, raised 3dp and inset 4dp; otherwise, it is transparent and flat
        // with no margin.
        if(displayCardView) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.vp_white));
            cardView.setCardElevation(ViewUtils.getDpToPx(mContext, 3.0f));
            ViewUtils.applyMargin(cardView, new BoxSpace(Math.round(ViewUtils.getDpToPx(mContext, 4.0f))));
        }
        else{
            cardView.setCardBackgroundColor(Color.TRANSPARENT);
            cardView.setCardElevation(0f);
            ViewUtils.applyMargin(cardView, new BoxSpace(0));
        }
        // The header shows only for non-empty text, and both header colour arguments use the theme
        // background.
        if (TextUtils.isEmpty(header)) {
            sectionHeaderHelper.hide();
        }
        else {
            sectionHeaderHelper.show();
            sectionHeaderHelper.configView(getThemeBGColor(), getThemeBGColor(), header);
        }
        // hAlign and vAlign are RelativeLayout rule verbs. They apply only when the recycler sits
        // in a RelativeLayout; otherwise, they are ignored.
        ViewGroup.LayoutParams lp = rv.getLayoutParams();
        if(lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)lp).addRule(hAlign);
            ((RelativeLayout.LayoutParams)lp).addRule(vAlign);
        }
        // An empty or null list hides the header even when one is set, and returns before any
        // adapter is made. buttonListAdapter therefore stays null, which makes the selection and
        // badge methods no-ops.
        if (listButtons == null || listButtons.isEmpty()) {
            rv.setVisibility(View.GONE);
            sectionHeaderHelper.hide();
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(emptyMessage);
            return;
        }
        rv.setVisibility(View.VISIBLE);
        // In the non-empty case, the header's visibility again follows whether header text exists.
        if (!TextUtils.isEmpty(header)) {
            sectionHeaderHelper.show();
        }
        tvError.setVisibility(View.GONE);
        // Scrolling is allowed only along the list's own orientation, so a horizontal bar cannot
        // be dragged vertically.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, isVertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return isVertical;
            }

            @Override
            public boolean canScrollHorizontally() {
                return !isVertical;
            }
        };
        rv.setLayoutManager(layoutManager);

        // Horizontal buttons share the screen width, 5 to a screen in portrait and 7 in landscape.
        // For example, 1080 / 5 gives 216 pixels, and 1920 / 7 gives 274 pixels after integer
        // division.
        final int finalWidth = isVertical ? ViewGroup.LayoutParams.MATCH_PARENT : DeviceUtils.getWidth(mContext) / (DeviceUtils.isVertical(mContext) ? 5 : 7);
        buttonListAdapter = new ButtonListAdapter(mContext, this, isVertical, listButtons, new ButtonListAdapter.Callback() {
            @Override
            public void onItemClick(int position, ButtonModel menuItem) {
                // A click passes the button's action model to handleAction in
                // BaseHandleActionFragment.
                handleAction(menuItem.action);
            }

            @Override
            public int getWidth() {
                return finalWidth;
            }

            @Override
            public int getIconWidth() {
                return iconWidth;
            }

            @Override
            public int getIconHeight() {
                return iconHeight;
            }

            @Override
            public int getHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        });
        rv.setAdapter(buttonListAdapter);
    }

    @Override
    protected boolean hasBg() {
        return false;
    }
    @Override
    public void onSelect(ACTION action) {
        if(listButtons == null || buttonListAdapter == null) {
            return;
        }
        ButtonModel button = getButtonByAction(action);
        if(button == null || button.isSelected) {
            return;
        }
        for(ButtonModel b: listButtons) {
            b.isSelected = false;
        }
        button.isSelected = true;
        buttonListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateCartBadge(int badgeCount) {
        if(listButtons == null || buttonListAdapter == null) {
            return;
        }
        ButtonModel button = getButtonByAction(ACTION.CART);
        if(button == null) {
            return;
        }
        button.badgeCount = badgeCount;
        buttonListAdapter.notifyDataSetChanged();
    }

    /**
     * This returns the first button whose action type matches. Buttons with no action model are
     * skipped, and null or NA never matches.
     */
    private ButtonModel getButtonByAction(ACTION action) {
        if(action == null || action == ACTION.NA) {
            return null;
        }
        if(listButtons == null) {
            return null;
        }
        for(ButtonModel b: listButtons) {
            if(b.action == null) {
                continue;
            }
            if(b.action.action == action) {
                return b;
            }
        }
        return null;
    }

    /**
     * This clears every selection and rebinds the list, and does nothing until the adapter exists.
     */
    public void unSelectAll(){
        if(listButtons == null || buttonListAdapter == null) {
            return;
        }
        for(ButtonModel b: listButtons) {
            b.isSelected = false;
        }
        buttonListAdapter.notifyDataSetChanged();
    }
}
