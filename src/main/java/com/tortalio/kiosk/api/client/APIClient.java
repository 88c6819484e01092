/*
 * Public entry point that builds a CallOn object for each endpoint and runs it at once. Each
 * method packs its arguments into a new Bundle, or passes on the caller's, along with the
 * APIClientCallBack and a thread type. Shorter overloads supply a default thread: foreground for
 * getEnvironment, background for echo and registerKiosk. Bundle keys set here must match the keys
 * APICall reads, such as "domain" and "accessid".
 */
package com.tortalio.kiosk.api.client;

import android.content.Context;
import android.os.Bundle;

import com.tortalio.kiosk.api.call.CallOnCartVerify;
import com.tortalio.kiosk.api.call.CallOnCreateOrder;
import com.tortalio.kiosk.api.call.CallOnEcho;
import com.tortalio.kiosk.api.call.CallOnGetAccount;
import com.tortalio.kiosk.api.call.CallOnGetCustomer;
import com.tortalio.kiosk.api.call.CallOnGetEnvironment;
import com.tortalio.kiosk.api.call.CallOnGetMenu;
import com.tortalio.kiosk.api.call.CallOnInitKiosk;
import com.tortalio.kiosk.api.call.CallOnKioskDemoAdd;
import com.tortalio.kiosk.api.call.CallOnKioskDemoRemove;
import com.tortalio.kiosk.api.call.CallOnRegisterKiosk;

@SuppressWarnings("unused")
public class APIClient {
    /**
     * Guards against null, though every caller in this class passes a newly built object.
     */
    private static void run(CallOnAPI callOnAPI) {
        if (callOnAPI != null) {
            callOnAPI.run();
        }
    }

    /**
     * Stores the domain under "domain", the key APICall.getEnvironment reads, but dispatches
     * CallOnInitKiosk rather than CallOnGetEnvironment.
     */
    public static void initDomain(Context context, String domain, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        bundle.putString("domain", domain);
        run(new CallOnInitKiosk(context, callBack, bundle, threadType));
    }

    public static void getEnvironment(Context context, APIClientCallBack callBack) {
        getEnvironment(context, callBack, APIThread.THREAD_TYPE.FOREGROUND_THREAD);
    }

    /**
     * Passes an empty bundle, leaving "domain" unset.
     */
    public static void getEnvironment(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        getEnvironment(context, bundle, callBack, threadType);
    }

    /**
     * The only getEnvironment overload that accepts a caller's bundle, so a domain can be supplied
     * without going through initDomain.
     */
    public static void getEnvironment(Context context, Bundle bundle, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        run(new CallOnGetEnvironment(context, callBack, bundle, threadType));
    }

    public static void echo(Context context, APIClientCallBack callBack) {
        echo(context, callBack, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
    }

    public static void echo(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        run(new CallOnEcho(context, callBack, bundle, threadType));
    }

    public static void registerKiosk(Context context, APIClientCallBack callBack) {
        registerKiosk(context, callBack, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
    }

    public static void registerKiosk(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        run(new CallOnRegisterKiosk(context, callBack, bundle, threadType));
    }

    public static void getAccount(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        run(new CallOnGetAccount(context, callBack, bundle, threadType));
    }

    public static void getMenu(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        run(new CallOnGetMenu(context, callBack, bundle, threadType));
    }

    /**
     * Stores the id under "accessid", the key APICall.getCustomer checks. A null or empty value is
     * accepted here and is only rejected at that check.
     */
    public static void getCustomer(Context context, String accessId, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        bundle.putString("accessid", accessId);
        run(new CallOnGetCustomer(context, callBack, bundle, threadType));
    }

    /**
     * The caller builds the bundle itself; APICall.cartVerify reads a parcelable "items" list and
     * an "accessid" string from it.
     */
    public static void cartVerify(Context context, APIClientCallBack callBack, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        run(new CallOnCartVerify(context, callBack, bundle, threadType));
    }

    /**
     * Takes a bundle in the same shape as cartVerify's.
     */
    public static void createOrder(Context context, APIClientCallBack callBack, Bundle bundle, APIThread.THREAD_TYPE threadType) {
        run(new CallOnCreateOrder(context, callBack, bundle, threadType));
    }

    public static void addKioskDemo(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        run(new CallOnKioskDemoAdd(context, callBack, bundle, threadType));
    }

    public static void removeDemoKiosk(Context context, APIClientCallBack callBack, APIThread.THREAD_TYPE threadType) {
        Bundle bundle = new Bundle();
        run(new CallOnKioskDemoRemove(context, callBack, bundle, threadType));
    }
}
