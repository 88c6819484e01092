/*
 * Shared constants: integer codes named for API, print and media thread work, and the kiosk API's
 * URLs. Each URI constant starts with "/" and is appended to a base URL. PROD_APP_ENVIRONMENT is
 * the complete fallback environment URL. DOMAIN_PREFIX is placed before a configured domain to
 * form the host.
 */
package com.tortalio.kiosk.api.client;

@SuppressWarnings({"unused", "WeakerAccess"})
public interface APIConstant {
    // General Constant
    int THREAD_WHAT_API = 1;
    int THREAD_WHAT_PRINT = 2;
    int THREAD_WHAT_MEDIA = 3;

    // KIOSK API Associated Constant
    String PROD_APP_ENVIRONMENT = "https://api.vendor.example/api/v1/kiosk/environment";

    String DOMAIN_PREFIX = "https://api.";
    // Matches the leading part of every URI below, but it is not joined into them, so changing it
    // alone changes no request URL.
    String API_PREFIX_BASE = "/api/v1/kiosk";

    String URI_ENVIRONMENT = "/api/v1/kiosk/environment";
    String URI_ECHO = "/api/v1/kiosk/echo";
    String URI_REGISTER = "/api/v1/kiosk/register";
    String URI_ACCOUNT = "/api/v1/kiosk/account";
    String URI_MENU = "/api/v1/kiosk/menu";
    String URI_CUSTOMER = "/api/v1/kiosk/customer";
    String URI_CART_VERIFY = "/api/v1/kiosk/cart-verify";
    String URI_ORDER = "/api/v1/kiosk/order";

    String URI_KIOSK_DEMO_LIST = "/api/v1/kiosk/demo-list";
    String URI_KIOSK_DEMO_ADD = "/api/v1/kiosk/demo-add";
    String URI_KIOSK_DEMO_REMOVE = "/api/v1/kiosk/demo-remove";
}
