/*
 * Lists the app's permissions and walks the list one entry at a time when Continue is pressed. For
 * each custom permission not yet agreed to, it asks through a dialog and saves the answer in
 * shared preferences. Once every entry is visited, each custom permission must have been agreed to
 * and each standard one must be granted. The first failure shows a toast; if all pass, the
 * activity returns RESULT_OK and finishes. The walk's position lives in permissionCheckIndex,
 * which advances before each dialog so the dialog callbacks resume at the next entry.
 */
package com.tortalio.kiosk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.adapter.PermissionAdapter;
import com.tortalio.kiosk.ui.dialog.PermissionDialog;
import com.tortalio.kiosk.ui.utils.PermissionUtils;
import com.tortalio.kiosk.utils.DeviceUtils;
import com.tortalio.kiosk.utils.LocalizeStringUtils;

import java.util.ArrayList;

public class PermissionActivity extends BaseActivity {

    private static final String LOG_CLASS = "PermissionActivity";
    private ListView lv;
    private LinearLayout llFooterView;
    private Button bContinue;

    private PermissionAdapter adapter;

    private final ArrayList<PermissionUtils.PermissionData> permissionUI = new ArrayList<>();

    /**
     * Next list position to visit; each Continue press resets it to zero.
     */
    private int permissionCheckIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity(R.layout.activity_permission);
    }

    @Override
    public void configData() {
        setTitle(LocalizeStringUtils.getString(mContext, R.string.txt_permissions));
    }

    @Override
    public void loadFromStorage() {
        super.loadFromStorage();

        // create data for UI
        permissionUI.clear();
        permissionUI.addAll(PermissionUtils.getAllPermissions());
    }

    @Override
    public void findView() {
        super.findView();
        lv = findViewById(R.id.list_view);
        llFooterView = findViewById(R.id.footer);
        bContinue = findViewById(R.id.continue_button);
    }

    @Override
    public void configView() {
        // The adapter wraps the same list object, so later calls only invalidate it instead of
        // building a new adapter.
        if (adapter == null) {
            adapter = new PermissionAdapter(mContext, permissionUI);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetInvalidated();
        }

        // config footer
        bContinue.setBackgroundColor(getThemeBGColor());
        bContinue.setText(LocalizeStringUtils.getString(mContext, R.string.txt_continue));
        bContinue.setTextColor(getThemeTextColor());
    }

    @Override
    public void setListener() {
        bContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionCheckIndex = 0;
                requestCustomPermissions();
            }
        });
    }

    /**
     * Request app-level permission
     */
    private void requestCustomPermissions(){

        // Past the last entry the walk ends; with an empty list this happens at once and the
        // result check passes with RESULT_OK.
        if (permissionCheckIndex >= permissionUI.size()) {
            // permission check finish
            requestPermissions();
            return;
        }
        // get data with index
        PermissionUtils.PermissionData data = permissionUI.get(permissionCheckIndex);
        // To next index
        permissionCheckIndex++;
        // Null and standard entries are skipped here; standard permissions are only checked later.
        if (data == null || !data.custom){
            // join back to next index
            requestCustomPermissions();
            return;
        }

        boolean isRequested = SettingHelper.spHelper.getBoolean(mContext, data.permission, false);
        // A stored true means the user already agreed, so no dialog is shown. A stored false from
        // an earlier Close leads to the dialog again.
        if (isRequested) {
            // request done. back to next index
            requestCustomPermissions();
            return;
        }
        // The dialog width is two thirds of the device width, e.g. 1080 / 1.5 = 720.
        int dialogWidth = Math.round(DeviceUtils.getWidth(mContext) / 1.5F);

        // show dialog
        PermissionDialog.show(dialogContextWrapper,
                PermissionUtils.getPermissionText(data.permission, true),
                PermissionUtils.getPermissionText(data.permission, false),
                R.string.txt_agree, R.string.txt_close,
                v -> {
                    // save SharedPreferences
                    SettingHelper.spHelper.putBoolean(mContext, data.permission, true);
                    // back to next index
                    requestCustomPermissions();
                },
                v-> {
                    // save SharedPreferences
                    SettingHelper.spHelper.putBoolean(mContext, data.permission, false);
                    // back to next index
                    requestCustomPermissions();
                },
                getThemeBGColor(),
                getThemeTextColor(),
                dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Request for standard android permissions
     */
    private void requestPermissions() {
        // Only checks the current state; no system permission prompt is raised here.
        permissionCheck();
    }

    private void permissionCheck() {
        // check all permissions have been passed
        for (PermissionUtils.PermissionData data : permissionUI) {
            String permission = data.permission;
            // Custom entries pass only on a stored true. Standard entries first have their
            // "<permission>_never_ask" preference cleared, then must be granted by the system.
            if (data.custom) {
                boolean isAllowed = SettingHelper.spHelper.getBoolean(mContext, permission, false);
                if (!isAllowed) {
                    // check custom, not passed
                    toast(R.string.msg_permission_required);
                    return;
                }
            } else {
                // refresh for NEVER ASK flag
                SettingHelper.spHelper.putBoolean(this, permission + "_never_ask", false);
                boolean granted = PermissionUtils.isPermissionGranted(mContext, permission);
                if (!granted) {
                    // check standard, not passed
                    toast(R.string.msg_permission_required);
                    return;
                }
            }
        }
        // Finish activity if ok
        setResult(Activity.RESULT_OK);
        // Reached only when no entry failed; the caller receives the RESULT_OK set just above.
        finish();
    }
}
