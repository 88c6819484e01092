/*
 * Template for the app's fragments, fixing the lifecycle order that subclasses plug into. onAttach
 * and onCreate store the context and, when the host is a BaseActivity, a typed reference to it.
 * onCreate then passes the arguments to readArgs before calling init. onCreateView inflates
 * getLayoutResId, and onViewCreated runs loadFromStorage, configData, findView, configView,
 * setListener and updateUI in that order. Theme colours come from app resources and are reused for
 * the heading and content colours.
 */
package com.tortalio.kiosk.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.ui.activity.BaseActivity;
import com.tortalio.kiosk.ui.listener.IThemeColorCallback;
import com.tortalio.kiosk.utils.DeviceUtils;

// abstract makes this a "template class"
public abstract class BaseFragment extends Fragment implements IThemeColorCallback {

    protected Context mContext;
    protected BaseActivity baseActivity;
    protected View view;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext(context);
    }

    /**
     * baseActivity is set only when the context is a BaseActivity, so it stays null under any
     * other host.
     */
    private void setContext(Context context) {
        mContext = context;
        if (mContext instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is refreshed from getActivity here, in case onCreate runs with a different
        // reference than the one seen in onAttach.
        setContext(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            readArgs(b);
        }
        // init runs after readArgs, so subclasses can use argument values while initialising.
        init();
    }

    protected void loadFromStorage() {
        // override in sub class
    }

    protected void init() {
        // override in sub class
    }

    private String getClassSimpleName() {
        return this.getClass().getSimpleName() + " { " + this.hashCode() + " }";
    }

    protected void readArgs(Bundle b) {
        // override in sub class
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // loadFromStorage and configData run before the view field is set. Code that touches views
        // belongs in findView or later, and configView relies on findView having run first.
        loadFromStorage();
        configData();
        view = v;
        findView(v);
        configView();
        setListener();
        updateUI();
    }

    protected void configData() {
        // override in sub class if needed
    }

    protected void updateUI() {
        // override in sub class if needed
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void findView(View v);

    protected abstract void configView();

    protected void setListener() {
        // override in sub class if needed
    }

    public void onFragmentPause() {
        // override in sub class if needed
    }

    public void onFragmentResume() {
        // override in sub class if needed
    }

    public int getAlertDialogWidth() {
        // The width is two thirds of the device width, rounded; for example, 1080 / 1.5 gives 720.
        return Math.round(DeviceUtils.getWidth(mContext) / 1.5f);
    }

    public int getAlertDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getThemeBGColor() {
        return ContextCompat.getColor(mContext, R.color.vp_theme_bg);
    }

    @Override
    public int getThemeTextColor() {
        return ContextCompat.getColor(mContext, R.color.vp_theme_text);
    }

    @Override
    public int getScreenColor() {
        return ContextCompat.getColor(mContext, R.color.vp_theme_screen);
    }

    /**
     * The heading and content-background colours reuse the theme background, and the content
     * colour reuses the theme text colour.
     */
    @Override
    public int getHeadingColor() {
        return getThemeBGColor();
    }

    @Override
    public int getContentColor() {
        return getThemeTextColor();
    }

    @Override
    public int getContentBGColor() {
        return getThemeBGColor();
    }
}
