/*
 * Builds the app's permission list, checks whether entries are granted, and runs a two-button
 * dialog before asking the system for permissions. Entries are PermissionData pairs: custom ones
 * never go to the system and are judged by a stored boolean instead. requestPermissions skips sets
 * that are already granted or were dismissed before, and showAppPermissionDialog then chooses
 * between a system request and opening app settings. Both paths share booleans stored through
 * SettingHelper.spHelper, under the permission name and under the name plus "_never_ask". The
 * dialog buttons write these booleans, and later calls read them.
 */
package com.tortalio.kiosk.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortalio.kiosk.R;
import com.tortalio.kiosk.constant.AppConstants;
import com.tortalio.kiosk.storage.setting.SettingHelper;
import com.tortalio.kiosk.ui.activity.DialogContextWrapper;
import com.tortalio.kiosk.ui.dialog.PermissionDialog;
import com.tortalio.kiosk.utils.IntentUtils;

import java.util.ArrayList;

public class PermissionUtils implements AppConstants {

    /**
     * The same string is the custom entry's permission name, its key for the stored boolean, and a
     * case in getPermissionText.
     */
    private static final String CUSTOM_PERMISSION_INSTALLED_APP_DATA = "com.tortalio.kiosk.INSTALLED_APP_DATA";

    /**
     * Returns an empty list, so getAllPermissions consists of the optional entries alone.
     */
    public static ArrayList<PermissionData> getMandatoryPermissions(){
        return new ArrayList<>();
    }

    /**
     * One entry, flagged custom, so isAllPermissionGranted checks it through the stored boolean
     * rather than the system.
     */
    public static ArrayList<PermissionData> getOptionalPermissions(){
        ArrayList<PermissionData> permissions = new ArrayList<>();
        permissions.add(new PermissionData( true, CUSTOM_PERMISSION_INSTALLED_APP_DATA));
        return permissions;
    }

    /**
     * Mandatory entries come first, then optional ones. A new list is built on every call, so
     * callers may modify it.
     */
    public static ArrayList<PermissionData> getAllPermissions(){
        ArrayList<PermissionData> permissionDataArrayList = new ArrayList<>();
        ArrayList<PermissionData> mandatoryPermissions = getMandatoryPermissions();
        if (!mandatoryPermissions.isEmpty()) {
            permissionDataArrayList.addAll(mandatoryPermissions);
        }
        ArrayList<PermissionData> optionalPermissions = getOptionalPermissions();
        if (!optionalPermissions.isEmpty()) {
            permissionDataArrayList.addAll(optionalPermissions);
        }
        return permissionDataArrayList;
    }

    /**
     * Keeps only non-custom names, in list order, for the system permission calls. With the lists
     * as built here the only entry is custom, so the result is an empty array.
     */
    public static String[] getAllPermissionArray(){
        ArrayList<PermissionData> allPermissionsList = getAllPermissions();
        ArrayList<String> allPermissionsArray = new ArrayList<>();
        for (PermissionData data : allPermissionsList){
            if (!data.custom) {
                allPermissionsArray.add(data.permission);
            }
        }
        String[] permissionsArray = new String[allPermissionsArray.size()];
        allPermissionsArray.toArray(permissionsArray);
        return permissionsArray;
    }

    /**
     * Returns a string resource id, the title when title is true and the description otherwise.
     * Read and write external storage share one pair of strings. Any unlisted name gives
     * msg_permission_not_found in either mode.
     */
    public static int getPermissionText(String permission, boolean title){
        switch (permission){
            case Manifest.permission.CAMERA:
                return title ? R.string.msg_permission_camera_title : R.string.msg_permission_camera;
            case Manifest.permission.RECORD_AUDIO:
                return title ? R.string.msg_permission_microphpone_title : R.string.msg_permission_microphpone;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return title ? R.string.msg_permission_storage_title : R.string.msg_permission_storage;

            case CUSTOM_PERMISSION_INSTALLED_APP_DATA:
                return title ? R.string.msg_permission_installed_app_data_title : R.string.msg_permission_installed_app_data;
        }
        return R.string.msg_permission_not_found;
    }

    /**
     * An empty list counts as all granted. A custom entry passes only if its stored boolean is
     * true, which defaults to false when never written. Any other entry passes only if the system
     * reports it granted. The first failure returns false.
     */
    public static boolean isAllPermissionGranted(Context context){
        ArrayList<PermissionData> permissionDataArrayList = getAllPermissions();
        if (permissionDataArrayList.isEmpty()){
            return true;
        }
        for (PermissionData data : permissionDataArrayList){
            String permission = data.permission;
            if (data.custom){
                if (!SettingHelper.spHelper.getBoolean(context, permission, false)) {
                    return false;
                }
            }else {
                if (!isPermissionGranted(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Signals that the flow ended without a system request: already granted, nothing left to ask,
     * empty input, or the "later" button.
     */
    public interface PermissionDismissCallback{
        void onDismiss();
    }

    /**
     * The same as the full overload with forceShowRationale false, so previously dismissed
     * permissions are not asked again.
     */
    public static void requestPermission(Activity activity, DialogContextWrapper contextWrapper, String permission, int requestCode, PermissionDismissCallback callback, int wrapContentMarginPx, int wrapContentRadiusPx){
        requestPermission(activity, contextWrapper, permission, requestCode, false, callback, wrapContentMarginPx, wrapContentRadiusPx);
    }

    /**
     * Wraps the single permission in an array and takes the dialog title and description from
     * getPermissionText.
     */
    public static void requestPermission(Activity activity, DialogContextWrapper contextWrapper, String permission, int requestCode, boolean forceShowRationale, PermissionDismissCallback callback, int wrapContentMarginPx, int wrapContentRadiusPx){
        requestPermissions(activity, contextWrapper, new String[]{permission}, getPermissionText(permission, true), getPermissionText(permission, false), requestCode, forceShowRationale, callback, wrapContentMarginPx, wrapContentRadiusPx);
    }

    /**
     * A null or empty array returns without calling the callback, unlike showAppPermissionDialog,
     * which does call it.
     */
    public static void requestPermissions(final Activity activity, DialogContextWrapper contextWrapper, final String[] permissions, final int titleRes, int descriptionRes, final int requestCode, boolean forceShowRationale, final PermissionDismissCallback callback, final int wrapContentMarginPx, final int wrapContentRadiusPx){
        if ( permissions==null || permissions.length<1){
            return;
        }

        //Ask only while at least one permission has not been dismissed in the dialog before, unless forced
        boolean canAsk = false;
        for (String permission : permissions){
            // The stored boolean under the bare name defaults to true and is set false by either
            // dialog button. Example: after CAMERA is dismissed with "later", it reads false,
            // canAsk stays false, and an unforced call only fires the callback.
            if (SettingHelper.spHelper.getBoolean(activity, permission, true)){
                canAsk = true;
                break;
            }
        }

        // The grant check comes first, so a fully granted set never shows the dialog, even when
        // forced.
        if (isPermissionGranted(activity, permissions) || (!canAsk && !forceShowRationale)) {
            if (callback != null) {
                callback.onDismiss();
            }
            return;
        }

        // Reached when something is missing and either some name was never answered in the dialog
        // or the rationale is forced.
        showAppPermissionDialog(activity, contextWrapper, permissions, titleRes, descriptionRes, requestCode, callback, wrapContentMarginPx, wrapContentRadiusPx);
    }

    public static void showAppPermissionDialog(final Activity activity, DialogContextWrapper contextWrapper, final String[] permissions, final int titleRes, final int descriptionRes, final int requestCode, final PermissionDismissCallback callback, final int wrapContentMarginPx, final int wrapContentRadiusPx){
        // Fixed before the dialog opens, so the continue button acts on the state as it was at
        // show time.
        final boolean gotoSettings;
        if (permissions==null || permissions.length<1){
            if (callback != null) {
                callback.onDismiss();
            }
            return;
        }

        //Open the app settings when a permission was asked before and can no longer be requested
        boolean needSettings = false;
        for (String permission : permissions){
            // The "_never_ask" flag is written false only by the continue button. This is
            // therefore true only when a system request was made from this dialog earlier and the
            // system now reports no rationale for that name.
            if (!SettingHelper.spHelper.getBoolean(activity, permission+"_never_ask", true) && !isShowReqPermission(activity, permission)){
                needSettings = true;
                break;
            }
        }
        gotoSettings = needSettings;

        // Without a contextWrapper no dialog is shown and the callback is not called.
        if (contextWrapper!=null) {
            // The positive button reads settings or continue to match what it will do.
            int okTextRes = gotoSettings ? R.string.txt_settings : R.string.txt_continue;
            PermissionDialog.show(contextWrapper, titleRes, descriptionRes, okTextRes, R.string.txt_later,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (gotoSettings){
                                // Opens the app's settings page with requestCode and writes no
                                // stored flags.
                                IntentUtils.openAppSettings(activity, requestCode);
                            }else {
                                for (String permission : permissions){
                                    // Written before the request, so a later
                                    // showAppPermissionDialog sees the name as already asked, and
                                    // requestPermissions skips it unless forced.
                                    SettingHelper.spHelper.putBoolean(activity, permission+"_never_ask", false);
                                    SettingHelper.spHelper.putBoolean(activity, permission, false);
                                }
                                // The outcome arrives in the activity's onRequestPermissionsResult
                                // under requestCode. This button does not call the callback.
                                ActivityCompat.requestPermissions(activity,
                                        permissions,
                                        requestCode);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (String permission : permissions){
                                // Marks every name as dismissed, so unforced calls to
                                // requestPermissions will not show the dialog for this set again.
                                SettingHelper.spHelper.putBoolean(activity, permission, false);
                            }
                            if (callback != null) {
                                callback.onDismiss();
                            }
                        }
                    }, wrapContentMarginPx, wrapContentRadiusPx);
        }
    }

    public static boolean isShowReqPermission(Activity activity, String permission){
        // False both before the first request and after the system stops offering a rationale,
        // which is why showAppPermissionDialog pairs it with the "_never_ask" flag.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Finds permissionName in the parallel result arrays and returns its grant, with the first
     * match winning. An absent name gives false. grantResults must be at least as long as
     * permissions up to the match.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permissionName){
        for (int i=0; i<permissions.length; i++){
            if (permissionName.equals(permissions[i])){
                return (grantResults[i]==PackageManager.PERMISSION_GRANTED);
            }
        }
        return false;
    }

    /**
     * Asks the system whether the permission is granted to this context right now.
     */
    public static boolean isPermissionGranted(Context context, String permission){
        return (ContextCompat.checkSelfPermission(context, permission)==PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Null or empty gives false here, while isAllPermissionGranted treats an empty list as true.
     * Otherwise every name must be granted.
     */
    public static boolean isPermissionGranted(Context context, String[] permissions){
        if (permissions==null || permissions.length<1){
            return false;
        }
        for (String permission : permissions){
            if (!isPermissionGranted(context, permission)){
                return false;
            }
        }
        return true;
    }

    /**
     * Only true when there is at least one result and every result is PERMISSION_GRANTED.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests nothing. It returns true when the system would show a rationale for any non-custom
     * permission. The loop keeps going after the first hit with no further effect, and with the
     * array empty as built, the result is false.
     */
    public static boolean requestPermissions(Activity activity){
        String[] allPermissions = getAllPermissionArray();
        boolean isDenied = false;
        for (String permission : allPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                isDenied = true;
            }
        }
        return isDenied;
    }

    /**
     * Pairs a permission name with its kind. A custom entry is never sent to the system and is
     * judged only by its stored boolean.
     */
    public static class PermissionData {

        public boolean custom;
        public String permission;

        public PermissionData(boolean custom, String permission){
            this.custom = custom;
            this.permission = permission;
        }
    }
}
