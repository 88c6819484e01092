/*
 * Shows a list of checkbox buttons in a vertical RecyclerView inside a card, configured entirely
 * from the arguments that newInstance packs and readArgs unpacks. configView styles the card,
 * shows or hides the section header, adds the alignment rules to the list, and then either shows
 * an error text for an empty list or attaches an adapter. The adapter's callbacks send item clicks
 * to handleAction and list changes into the app-wide checkbox list and every registered filter
 * callback. findView depends on init having run first, because it uses the header helper that init
 * creates.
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
import com.tortalio.kiosk.model.ui.CheckBoxButtonModel;
import com.tortalio.kiosk.model.ui.box.BoxSpace;
import com.tortalio.kiosk.ui.adapter.CheckBoxButtonListAdapter;
import com.tortalio.kiosk.ui.helper.SectionHeaderHelper;
import com.tortalio.kiosk.ui.helper.SimpleRegisterHelper;
import com.tortalio.kiosk.ui.listener.ICheckBoxFilterCallback;
import com.tortalio.kiosk.utils.ViewUtils;

import java.util.ArrayList;

public class CheckBoxButtonListFragment
    extends BackgroundImageFragment {
    /**
     * Bundle keys shared by newInstance and readArgs; a value written under one key and read under
     * another silently comes back as null, 0 or false.
     */
    private static final String KEY_BUTTONS = "buttons";
    private static final String KEY_HEADER = "header";
    private static final String KEY_H_ALIGN = "h_align";
    private static final String KEY_V_ALIGN = "v_align";
    private static final String KEY_DISPLAY_CARD_VIEW = "display_card_view";
    private static final String KEY_EMPTY_MESSAGE = "empty_message";

    private CardView cardView;
    private SectionHeaderHelper sectionHeaderHelper;
    private RecyclerView rv;
    private TextView tvError;
    private String emptyMessage;
    private ArrayList<CheckBoxButtonModel> listButtons;
    private String header;
    private int hAlign;
    private int vAlign;
    private boolean displayCardView;

    /**
     * Android recreates fragments through this no-argument constructor, so every setting must
     * travel in the arguments Bundle rather than through constructor parameters.
     */
    public CheckBoxButtonListFragment() {
    }

    /**
     * Packs every setting into the arguments Bundle, so a fragment that Android recreates later
     * rebuilds the same screen when readArgs runs again.
     */
    public static CheckBoxButtonListFragment newInstance(ArrayList<CheckBoxButtonModel> models
            , String header, int hAlign, int vAlign, boolean displayCardView, String emptyMessage) {
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_BUTTONS, models);
        args.putString(KEY_HEADER, header);
        args.putInt(KEY_H_ALIGN, hAlign);
        args.putInt(KEY_V_ALIGN, vAlign);
        args.putBoolean(KEY_DISPLAY_CARD_VIEW, displayCardView);
        args.putString(KEY_EMPTY_MESSAGE, emptyMessage);
        CheckBoxButtonListFragment fragment = new CheckBoxButtonListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();

        // findView hands the header's parent view to this helper, so it must exist before findView
        // is called.
        sectionHeaderHelper = new SectionHeaderHelper();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_checkbox_button_list;
    }

    @Override
    protected void readArgs(Bundle bundle) {
        super.readArgs(bundle);
        // A missing key yields null for the list and strings, 0 for the alignments and false for
        // the card flag; configView treats a null list like an empty one.
        this.listButtons = bundle.getParcelableArrayList(KEY_BUTTONS);
        this.header = bundle.getString(KEY_HEADER);
        this.hAlign = bundle.getInt(KEY_H_ALIGN);
        this.vAlign = bundle.getInt(KEY_V_ALIGN);
        this.displayCardView = bundle.getBoolean(KEY_DISPLAY_CARD_VIEW);
        this.emptyMessage = bundle.getString(KEY_EMPTY_MESSAGE);
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        cardView = rootView.findViewById(R.id.card_view);
        sectionHeaderHelper.findView(rootView.findViewById(R.id.layout_header_parent));
        rv = rootView.findViewById(R.id.recycler_view);
        tvError = rootView.findViewById(R.id.tv_err);
    }

    @Override
    protected void configView() {
        super.configView();

        // A visible card is white with 3dp elevation and a 4dp margin converted to pixels and
        // rounded; otherwise the card is transparent, flat and has no margin, so only the list
        // shows.
        if(displayCardView) {
            cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.vp_white));
            cardView.setCardElevation(ViewUtils.getDpToPx(mContext, 3));
            ViewUtils.applyMargin(cardView, new BoxSpace(Math.round(ViewUtils.getDpToPx(mContext, 4))));
        } else {
            cardView.setCardBackgroundColor(Color.TRANSPARENT);
            cardView.setCardElevation(0f);
            ViewUtils.applyMargin(cardView, new BoxSpace(0));
        }

        // The header text decides visibility; the helper is given the theme background colour for
        // both of its colour arguments.
        if(TextUtils.isEmpty(header)) {
            sectionHeaderHelper.hide();
        } else {
            sectionHeaderHelper.show();
            sectionHeaderHelper.configView(getThemeBGColor(), getThemeBGColor(), header);
        }

        // Alignment is applied only when the list sits in a RelativeLayout, and hAlign and vAlign
        // are passed to addRule as RelativeLayout rule verbs; for any other parent they are
        // ignored.
        ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
        if(layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = ((RelativeLayout.LayoutParams) layoutParams);
            relativeLayoutParams.addRule(hAlign);
            relativeLayoutParams.addRule(vAlign);
        }

        // An empty or missing list hides the header even if header text was given, shows the error
        // text and returns before a layout manager or adapter is set.
        if(listButtons == null || listButtons.isEmpty()) {
            rv.setVisibility(View.GONE);
            sectionHeaderHelper.hide();
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(getErrorMessage());
            return;
        }

        // Restores the list and hides the error text, and shows the header again only when there
        // is header text.
        rv.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(header)) {
            sectionHeaderHelper.show();
        }
        tvError.setVisibility(View.GONE);

        // Anonymous layout manager that always allows vertical scrolling and never horizontal
        // scrolling, whatever the item sizes.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext
                , RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        rv.setLayoutManager(layoutManager);

        // The adapter receives this fragment and the same list instance read from the arguments.
        CheckBoxButtonListAdapter buttonListAdapter = new CheckBoxButtonListAdapter(mContext
                , CheckBoxButtonListFragment.this, this.listButtons, new CheckBoxButtonListAdapter.Callback() {
            @Override
            public void onItemClick(int pos, CheckBoxButtonModel item) {
                // A click forwards the tapped item's action to handleAction from the base
                // fragment.
                handleAction(item.action);
            }

            // Runs only while baseActivity is set; a non-empty list replaces the contents of the
            // app-wide checkbox list, while a null or empty list leaves it as is but is still
            // passed unchanged to the filter callbacks.
            @Override
            public void onUpdateItemList(final ArrayList<CheckBoxButtonModel> list) {
                if(baseActivity != null) {
                    if(list != null && !list.isEmpty()) {
                        baseActivity.app.checkBoxButtonModels.clear();
                        baseActivity.app.checkBoxButtonModels.addAll(list);
                    }
                    SimpleRegisterHelper checkBoxFilterCallbackSimpleRegisterHelper =
                            baseActivity.app.checkBoxFilterCallbacks;
                    if(checkBoxFilterCallbackSimpleRegisterHelper != null) {
                        checkBoxFilterCallbackSimpleRegisterHelper.notifyCallback(new SimpleRegisterHelper.NotifyCallback() {
                            @Override
                            public void notifyCallback(Object iCallback) {
                                // The register may hold listeners of other types; only
                                // ICheckBoxFilterCallback listeners receive the updated list.
                                if(iCallback instanceof ICheckBoxFilterCallback) {
                                    ((ICheckBoxFilterCallback) iCallback).onUpdate(list);
                                }
                            }
                        });
                    }
                }
            }
        });
        rv.setAdapter(buttonListAdapter);
    }

    /**
     * Falls back to a fixed message when no empty message was given or it is an empty string.
     */
    private String getErrorMessage() {
        if(TextUtils.isEmpty(emptyMessage)) {
            return "Empty Button List.";
        } else {
            return emptyMessage;
        }
    }

    /**
     * Returns false so the base class treats this screen as having no background.
     */
    @Override
    protected boolean hasBg() {
        return false;
    }
}
