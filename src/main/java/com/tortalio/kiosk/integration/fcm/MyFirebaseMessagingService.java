/*
 * Handles Firebase Cloud Messaging callbacks for the kiosk. When the platform issues a new token,
 * it is stored through SettingHelper and the kiosk is registered with the server again.
 * saveFcmToken fetches the current token only when no token is stored yet. Incoming messages are
 * read only for their custom data entry, which is printed.
 */
package com.tortalio.kiosk.integration.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tortalio.kiosk.api.client.APIClient;
import com.tortalio.kiosk.storage.setting.SettingHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM_SERVICE";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null || remoteMessage.getData() == null) {
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        Context context = getApplicationContext();

        // Only the custom key is read and other data keys are ignored; the value goes to standard
        // output and nothing else is done with it.
        String customData = data.get("custom");
        System.out.println("customData = " + customData);

    }

    @Override
    public void onNewToken(String token) {
        final Context context = getApplicationContext();
        sendTokenToServer(context, token);
    }

    public static void saveFcmToken(final Context context) {
        // A stored non-empty token ends the call, so repeated calls do not query Firebase again;
        // onNewToken replaces the stored value when the platform rotates it.
        boolean found = !TextUtils.isEmpty(SettingHelper.getFCMToken(context));
        if (found) {
            return;
        }

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed task stores nothing, so the setting stays empty and the next call tries
                // again.
                if (!task.isSuccessful()) {
                    return;
                }

                String fcmToken = task.getResult();
                SettingHelper.setFCMToken(context, fcmToken);
            }
        });
    }

    private static void sendTokenToServer(Context context, String token) {

        SettingHelper.setFCMToken(context, token);
        // The response callback is empty, so the result of registration is neither checked nor
        // retried here.
        APIClient.registerKiosk(context, (response, tag) -> {
        });
    }

}
