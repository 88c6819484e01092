/*
 * Labels each request so that callbacks can tell which call a result belongs to.
 */
package com.tortalio.kiosk.api;

public enum ApiTag {
    ECHO,
    GET_ENVIRONMENT,
    REGISTER,
    ACCOUNT,
    MENU,
    CUSTOMER,
    CART_VERIFY,
    CREATE_ORDER,
    FILE_DOWNLOAD,
    WEB_CACHE_DOWNLOAD,
    KIOSK_DEMO_LIST,
    KIOSK_DEMO_ADD,
    KIOSK_DEMO_REMOVE,
    NONE
}
