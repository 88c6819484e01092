/*
 * Debug settings screen whose rows all live in one RecyclerView built from a mixed list of row
 * models. loadFromStorage reads the current account and the app modes, then configView fills the
 * list in order: a thermal printer test button when that printer exists, one button per app mode,
 * preference toggles, and buttons for a speed test, clearing the web resource cache and clearing
 * the media cache. ConfigRvAdapter picks each row's layout from the model's class. The click
 * listeners share the same list object as the adapter, so the media-cache button can rewrite its
 * own row and ask for a refresh.
 */
package com.tortalio.kiosk.ui.activity.debug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.model.db.DBAccountModel;
import com.tortalio.kiosk.model.db.DBAppModeModel;
import com.tortalio.kiosk.print.IPrintStatusCallback;
import com.tortalio.kiosk.print.IPrinter;
import com.tortalio.kiosk.print.IPrinterResultCallback;
import com.tortalio.kiosk.print.PrintController;
import com.tortalio.kiosk.print.PrintData;
import com.tortalio.kiosk.storage.setting.SPTag;
import com.tortalio.kiosk.storage.setting.SettingClient;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.storage.sqlite.DatabaseClient;
import com.tortalio.kiosk.ui.helper.WebViewHelper;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.IntentUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;
import com.tortalio.kiosk.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KioskConfigSettingsActivity extends BaseDebugActivity {

    @SuppressWarnings("unused")
    private static final String LOG_CLASS = "KioskConfigSettingsActivity";

    /**
     * Read in loadFromStorage; configView uses its id to find the web cache directory.
     */
    private DBAccountModel account;

    /**
     * One button row per entry; null entries are skipped.
     */
    private ArrayList<DBAppModeModel> appModes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity(R.layout.activity_kiosk_settings_config);
    }

    @Override
    public void configData() {
        // Sets a fixed screen title.
        setTitle("Kiosk Settings Config");
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // Both reads use the stored account id and app modes, which configView needs when it
        // builds the rows.
        this.account = DatabaseClient.getAccount(mContext, SettingHelper.getAccountId(mContext));

        this.appModes = DatabaseClient.getAppModes(mContext);
    }

    /*=========================================================================================
     *===================================    Define View   ===================================
     *=========================================================================================*/
    private RecyclerView rv;

    @Override
    public void findView() {
        super.findView();

        rv = findViewById(R.id.rv);
    }

    @Override
    public void configView() {
        super.configView();

        int bgColor = getThemeBGColor();
        int textColor = getThemeTextColor();
        int myScreenColor = getScreenColor();

        final List<Object> list = new ArrayList<>();

        // With false, addPrinterButton adds no row at all when no thermal printer is registered.
        boolean isInitPrinter = false;
        addPrinterButton(list, PrintData.PrinterMode.THERMAL, isInitPrinter);

        if(appModes != null && !appModes.isEmpty()) {
            String currentAppMode = SettingHelper.getAppMode(mContext);
            for(DBAppModeModel mode : appModes) {
                if(mode == null)
                    continue;

                boolean isCurrentMode = false;
                // Compared case-insensitively, so a stored mode of "abc" marks a row whose appMode
                // is "ABC" as current; an empty stored mode marks none.
                if(!TextUtils.isEmpty(currentAppMode) && currentAppMode.equalsIgnoreCase(mode.appMode))
                    isCurrentMode = true;

                // The current mode is shown in dark orange with white text and a check mark before
                // its label; all others use the theme colors.
                int bg = isCurrentMode ? ContextCompat.getColor(mContext, android.R.color.holo_orange_dark) : bgColor;
                int txt = isCurrentMode ? ContextCompat.getColor(mContext, android.R.color.white) : textColor;
                String title = isCurrentMode ? ("\u2713 " + mode.label) : mode.label;

                // Copied into a final local so the click listener below can capture it.
                final boolean finalIsCurrentMode = isCurrentMode;

                list.add(new ConfigText(bg, txt, title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current mode only restarts from the splash screen; tapping
                        // another clears the web cache, saves the new mode, then restarts, so the
                        // next start uses the new mode with an empty cache.
                        if(finalIsCurrentMode) {
                            IntentUtils.launchSplash(mContext);
                        } else {
                            WebViewHelper.clearWebCache(mContext);
                            SettingHelper.setAppMode(mContext, mode.appMode);
                            IntentUtils.launchSplash(mContext);
                        }
                    }
                }));
            }
        }

        // Only use for test server
        if(SettingClient.isTestServer(mContext)) {
            list.add(new Config(mContext, myScreenColor, getResources().getString(R.string.debug_image_enabled_indicator), SPTag.ENABLED_IMAGE_INDICATOR));
        }
        // Each toggle row reads its preference key when built and writes it back on each switch
        // tap.
        list.add(new Config(mContext, myScreenColor, getResources().getString(R.string.debug_toast_offline_web_images), SPTag.ENABLED_TOAST_OFFLINE_INDICATOR));
        list.add(new Config(mContext, myScreenColor, getResources().getString(R.string.debug_toast_online_web_images), SPTag.ENABLED_TOAST_ONLINE_INDICATOR));

        final String title = getResources().getString(R.string.debug_internet_speed_test);
        list.add(new ConfigText(bgColor, textColor, title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the debug web screen with this row's label as its title.
                Intent intent = new Intent(mContext, DebugWebViewActivity.class);
                intent.putExtra(DebugWebViewActivity.TITLE, title);
                intent.putExtra(DebugWebViewActivity.URL, "https://fast.com/");
                startActivity(intent);
            }
        }));

        list.add(new ConfigText(bgColor, textColor, getResources().getString(R.string.debug_clear_web_resource_cache), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewHelper.clearWebCache(mContext);
                toast(R.string.debug_msg_clear_web_resource_cache);
            }
        }));

        // Counts the directory's entries, treating a null listFiles result as 0, and formats its
        // size for the button label.
        final File webCacheDir = FileUtils.getWebCacheDir(mContext, account.id);
        File[] listFile = webCacheDir.listFiles();
        int count = listFile == null ? 0 : listFile.length;
        String size = FileUtils.getSizeInFormat(webCacheDir);
        // For example 3 entries of 2 MB give the suffix "(3)\n( 2 MB )"; with no entries the label
        // gets no suffix.
        String cacheInfo = count > 0 ? ("(" + count + ")\n( " + size + " )") : "";

        // Taken before the add, so it is this button's own position in the list.
        final int index = list.size();

        list.add(new ConfigText(bgColor, textColor, (getResources().getString(R.string.debug_clear_media_cache) + cacheInfo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toast(R.string.debug_clear_media_cache);

                // Clears the database records first, then deletes the cache directory, then cleans
                // up the remaining files.
                DatabaseClient.clearWebCache(mContext);

                FileUtils.deleteFile(mContext, webCacheDir);

                FileUtils.cleanDirectory(mContext, true);

                // Resets the row's label to the bare text without counts and redraws the list,
                // since the shared list is the adapter's data.
                Object o = list.get(index);
                if(o instanceof ConfigText) {
                    ((ConfigText) o).title = LocalizeStringUtils.getString(mContext, R.string.debug_clear_media_cache);

                    RecyclerView.Adapter adapter = rv.getAdapter();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }));

        // The adapter keeps this same list instance, which the listeners above read and edit.
        ConfigRvAdapter adapter = new ConfigRvAdapter(mContext, list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Adds one button row for the printer of the given mode, or nothing when there is no printer
     * and isInitPrinter is false.
     */
    private void addPrinterButton(List<Object> list, PrintData.PrinterMode printerMode, boolean isInitPrinter) {
        final IPrinter printer = PrintController.getInstance(mContext).getPrinter(printerMode);
        if((!isInitPrinter) && printer == null)
            return;

        // Shows "Connected" only when a printer exists and reports a connection; otherwise "Not
        // Connected".
        String status = "Not Connected";
        if(printer != null && printer.isPrinterConnected()){
            status = "Connected";
        }

        String msgPrinter;
        // Uses the printer service's name when a printer exists, or the mode's enum name when it
        // doesn't.
        if(printer != null) {
            msgPrinter = "Printer: " + printer.getPrinterServiceType().getPrinterName();
        } else {
            msgPrinter = "Printer: " + printerMode.name();
        }

        String errMsg = TextUtils.isEmpty("") ? "" : "\n";
        final String msg = msgPrinter + "\n" + status + errMsg;

        // The text printed on the test page: the printer line followed by "Connected".
        final String pageText = msgPrinter + "\nConnected";

        list.add(new ConfigText(getThemeBGColor(), getThemeTextColor(), msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printText(view, msg, printer, printerMode, msgPrinter, pageText);
            }
        }));
    }

    /**
     * Here buttonText receives the button label, and text receives the page text to print. With no
     * printer, it only shows a toast and does nothing else.
     */
    private void printText(final View v, final String buttonText, IPrinter printer, PrintData.PrinterMode printerMode, String msgPrinter, String text) {
        if(printer == null) {
            if(TextUtils.isEmpty(msgPrinter)) {
                msgPrinter = "Printer";
            }
            toast((msgPrinter + " Not Connected"));
            return;
        }

        toast("Printing...");
        // Disabled so a second tap cannot start another job; either result callback enables it
        // again.
        v.setEnabled(false);

        // Builds a one-page job with one text block, sent as text rather than converted to an
        // image.
        PrintData data = PrintData.parse(null);
        data.mode = printerMode;
        data.pages = new ArrayList<>();
        data.convertTextToImage = false;

        PrintData.PrintPageModel page = PrintData.PrintPageModel.parse(null);
        page.listContent = new ArrayList<>();

        PrintData.PrintTextContent textPrint = new PrintData.PrintTextContent(null);
        textPrint.text = text;

        page.listContent.add(textPrint);

        data.pages.add(page);

        // When the clicked view is not a Button, status updates and label resets are skipped and
        // only the enabled state changes.
        final Button finalBtn = v instanceof Button ? (Button) v : null;
        final IPrintStatusCallback printStatusCallback = new IPrintStatusCallback() {
            @Override
            public void onDownloadStart() {

            }

            @Override
            public void onDownloadComplete() {

            }

            @Override
            public void onDownloadError(String error) {

            }

            @Override
            public void updateStatus(final String status) {
                // Status reports may arrive off the main thread, so the label change is posted to
                // the UI thread; it shows the original label with the latest status on a new line.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalBtn != null) {
                            finalBtn.setText((buttonText + "\n" + status));
                        }
                    }
                });
            }

            @Override
            public void onPrintComplete() {

            }

            @Override
            public void onPrintError(String error) {

            }
        };

        // Registered before printing so status updates during the job reach the button; both the
        // complete and the error path unregister it.
        PrintController.registerPrintStatusCallback(printStatusCallback);

        PrintController.getInstance(mContext).printData(data, new IPrinterResultCallback() {
            @Override
            public void onPrintComplete() {
                // Runs on the UI thread, so the button can be re-enabled and its label restored
                // there.
                KioskConfigSettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        if (finalBtn != null) {
                            finalBtn.setText(buttonText);
                        }
                        toast("onPrintComplete");
                        PrintController.unRegisterPrintStatusCallback(printStatusCallback);
                    }
                });
            }

            @Override
            public void onPrintError(final String error) {
                KioskConfigSettingsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                        if (finalBtn != null) {
                            finalBtn.setText(buttonText);
                        }
                        toast("onPrintError{" + error + "}");
                        PrintController.unRegisterPrintStatusCallback(printStatusCallback);
                    }
                });
            }
        });
    }

    /*=========================================================================================
     *==============================    LayoutTextAndToggleHelper   ===========================
     *=========================================================================================*/
    private static class LayoutTextAndToggleHelper {
        /**
         * Holds the views of one row that has a title and a switch.
         */
        private LinearLayout llLayout;
        private TextView tvTitle;
        private SwitchCompat scToggle;

        /**
         * The root must be a LinearLayout, because it is cast without a check.
         */
        public void findView(View rootView) {
            llLayout = (LinearLayout) rootView;

            tvTitle = llLayout.findViewById(R.id.title);
            scToggle = llLayout.findViewById(R.id.toggle_btn);
        }

        private void setProperty(int screenColor, String title, boolean isChecked) {
            tvTitle.setText(title);

            // Text is white on a dark screen color and black on a light one.
            boolean isDarkTheme = ViewUtils.isDarkTheme(screenColor);
            int textColor = isDarkTheme ? Color.WHITE : Color.BLACK;
            tvTitle.setTextColor(textColor);

            scToggle.setChecked(isChecked);
        }

        /**
         * A null listener leaves any earlier listener in place; otherwise each tap on the switch
         * reports its checked state after the tap.
         */
        public void setOnClickListener(final LayoutTextAndToggleClickListener listener) {
            if(listener == null)
                return;
            scToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(isChecked());
                }
            });
        }

        public void setVisibility(int visibility) {
            llLayout.setVisibility(visibility);
        }

        public boolean isChecked() {
            return scToggle.isChecked();
        }
    }

    /**
     * Receives the switch's state after each tap.
     */
    interface LayoutTextAndToggleClickListener {
        void onClick(boolean isChecked);
    }

    /*=========================================================================================
     *===========================================   Config   ==================================
     *=========================================================================================*/
    private static class Config {

        /**
         * Model of a toggle row; checked holds the state that is drawn on bind.
         */
        int screenColor;
        String title;
        boolean checked;
        LayoutTextAndToggleClickListener listener;

        /**
         * The short form supplies a listener that writes the new state straight to the preference
         * key.
         */
        public Config(final Context context, int screenColor, String title, final String sharedPrefKey) {
            this(context, screenColor, title, sharedPrefKey, new LayoutTextAndToggleClickListener() {
                @Override
                public void onClick(boolean isChecked) {
                    SettingHelper.spHelper.putBoolean(context, sharedPrefKey, isChecked);
                }
            });
        }

        public Config(Context context, int screenColor, String title, String sharedPrefKey, LayoutTextAndToggleClickListener listener) {
            this.screenColor = screenColor;
            this.title = title;
            // Read once at construction with a default of false, so later changes to the
            // preference made elsewhere are not shown until the list is rebuilt.
            this.checked = SettingHelper.spHelper.getBoolean(context, sharedPrefKey, false);
            this.listener = listener;
        }
    }

    /**
     * Model of a button row; title is mutable so a listener can change the label before a redraw.
     */
    private static class ConfigText {
        private int bgColor;
        private int textColor;
        private String title;
        private View.OnClickListener listener;

        public ConfigText(int bgColor, int textColor, String title, View.OnClickListener listener) {
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.title = title;
            this.listener = listener;
        }
    }

    /**
     * Model of a radio group row: the options to show, the option checked at first (matched
     * case-insensitively) and the preference key that stores the choice.
     */
    private static class ConfigRadioGroup {
        final int bgColor;
        final int textColor;
        final String text;
        final ArrayList<String> options;
        final String defaultValue;
        final String sharedPrefKey;
        private final View.OnClickListener listener;

        public ConfigRadioGroup(int bgColor, int textColor, String text, ArrayList<String> options, String defaultValue, String sharedPrefKey, View.OnClickListener listener) {
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.text = text;
            this.options = options;
            this.defaultValue = defaultValue;
            this.sharedPrefKey = sharedPrefKey;
            this.listener = listener;
        }
    }

    /*=========================================================================================
     *=============================   RecyclerView: ConfigRvAdapter   =========================
     *=========================================================================================*/
    private static class ConfigRvAdapter extends RecyclerView.Adapter {

        /**
         * Reads the list passed in, which configView keeps sharing with its click listeners.
         */
        private Context mContext;

        private List<Object> list;

        public ConfigRvAdapter(Context context, List<Object> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type maps to its own layout; any value other than button or radio group
            // gets the toggle row layout.
            if(viewType == VIEW_TYPE_BUTTON) {
                return new ConfigRvButtonHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_kiosk_settings_config_button_item, parent, false));
            } else if(viewType == VIEW_TYPE_RADIO_GROUP) {
                return new ConfigRadioGroupViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_kiosk_settings_config_radio_group_item, parent, false));
            } else {
                return new ConfigRvViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_kiosk_settings_config_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object o = list.get(position);
            // A toggle layout is filled only when its model really is a Config.
            if(holder instanceof ConfigRvViewHolder && o instanceof  Config) {
                ConfigRvViewHolder viewHolder = (ConfigRvViewHolder) holder;
                final Config config = (Config) o;

                viewHolder.lTextAndToggleHelper.setProperty(config.screenColor, config.title, config.checked);

                // The row's model follows the switch, so a rebind draws the saved state.
                viewHolder.lTextAndToggleHelper.setOnClickListener(isChecked -> {
                    config.checked = isChecked;
                    if (config.listener != null) config.listener.onClick(isChecked);
                });
            } else if(holder instanceof ConfigRvButtonHolder) {
                ConfigRvButtonHolder viewHolder = (ConfigRvButtonHolder) holder;

                // Config Button
                ConfigText configButton = (ConfigText) o;
                viewHolder.bText.setBackgroundColor(configButton.bgColor);
                viewHolder.bText.setTextColor(configButton.textColor);
                viewHolder.bText.setText(configButton.title);
                viewHolder.bText.setOnClickListener(configButton.listener);
            } else if (holder instanceof ConfigRadioGroupViewHolder) {
                ConfigRadioGroupViewHolder viewHolder = ((ConfigRadioGroupViewHolder) holder);

                final ConfigRadioGroup configRadioGroup = (ConfigRadioGroup) o;
                viewHolder.tvText.setTextColor(configRadioGroup.bgColor);
                viewHolder.tvText.setText(configRadioGroup.text);

                final ArrayList<String> values = configRadioGroup.options;
                // Adds one radio button per option, with its position as the view id, and checks
                // the one equal to defaultValue.
                int count = values.size();
                for(int i = 0; i < count; i++) {
                    String value = values.get(i);
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.layout_radio_button, viewHolder.radioGroup, false);
                    radioButton.setId(i);
                    radioButton.setTextColor(configRadioGroup.bgColor);
                    radioButton.setText(value);
                    viewHolder.radioGroup.addView(radioButton, i);
                    if(configRadioGroup.defaultValue.equalsIgnoreCase(value)) {
                        viewHolder.radioGroup.check(i);
                    }
                }

                viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The checked id is the option's position, so it indexes options directly;
                        // with options "A", "B", "C", picking the second stores "B".
                        int index = group.getCheckedRadioButtonId();

                        SettingHelper.spHelper.putString(
                                mContext,
                                configRadioGroup.sharedPrefKey,
                                configRadioGroup.options.get(index)
                        );

                        // Called with no view after the new value has been stored.
                        configRadioGroup.listener.onClick(null);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private static final int VIEW_TYPE_CONFIG = 0;
        private static final int VIEW_TYPE_BUTTON = 1;
        private static final int VIEW_TYPE_RADIO_GROUP = 2;
        @Override
        public int getItemViewType(int position) {
            // ConfigText maps to a button, ConfigRadioGroup to a radio group, and every other
            // model to the toggle layout.
            Object o = list.get(position);
            if(o instanceof ConfigText) {
                return VIEW_TYPE_BUTTON;
            }
            if(o instanceof ConfigRadioGroup) {
                return VIEW_TYPE_RADIO_GROUP;
            } else {
                return VIEW_TYPE_CONFIG;
            }
        }
    }

    /**
     * Holds the label and the group that onBindViewHolder fills with radio buttons.
     */
    private static class ConfigRadioGroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvText;
        RadioGroup radioGroup;

        public ConfigRadioGroupViewHolder(View itemView) {
            super(itemView);

            tvText = itemView.findViewById(R.id.text);
            radioGroup = itemView.findViewById(R.id.radio_group);
        }
    }

    /**
     * Wraps its toggle views in a LayoutTextAndToggleHelper created once per holder.
     */
    private static class ConfigRvViewHolder extends RecyclerView.ViewHolder {

        private LayoutTextAndToggleHelper lTextAndToggleHelper;

        public ConfigRvViewHolder(View itemView) {
            super(itemView);

            lTextAndToggleHelper = new LayoutTextAndToggleHelper();
            lTextAndToggleHelper.findView(itemView.findViewById(R.id.layout_text_toggle));
        }
    }

    /**
     * Holds the single button that shows a ConfigText row.
     */
    private static class ConfigRvButtonHolder extends RecyclerView.ViewHolder {

        private Button bText;

        public ConfigRvButtonHolder(View itemView) {
            super(itemView);

            bText = itemView.findViewById(R.id.btn);
        }
    }
}
