/*
 * Shared settings for the kiosk app: debug switches, flag and result strings, sizes, search
 * limits, print layout values and timers. Fields declared in an interface are implicitly public,
 * static and final, so classes that implement it, as KioskCache does, use them without a prefix.
 */
package com.tortalio.kiosk.constant;

import com.tortalio.kiosk.model.CurrencyModel;
import com.tortalio.kiosk.print.PrintData;

public interface AppConstants {

    boolean DEBUG_API = false;
    boolean DEBUG_PRINT = false;
    boolean DEBUG_API_REST = false;

    // app

    int VALUE_FALSE = 0;
    int VALUE_TRUE = 1;
    int NONE = -1;
    int REQUEST_PERMISSION_ACTIVITY = 2;

    String SUCCESS = "success";
    String FAILED = "failed";
    String ERROR = "error";
    String JSI_NAME = "VirtuBox";

    String IMAGE_BASE_URL = "https://www.kiosk-media.example/test/store/";
    String IMAGE_EXT = ".png";

    String API_CLIENT_SUCCESS = "api_client_success";
    String API_CLIENT_FAILED = "api_client_failed";

    String SOURCE_TYPE_ANDROID_KIOSK = "kiosk_app_android";

    int IMAGE_RATIO_ONE_TO_ONE = 1;
    int IMAGE_RATIO_TWO_TO_ONE = 2;

    String TEST_SERVER = "test";

    String DEFAULT_ICON_COLOR = "#252525";
    int SETTINGS_TAP_COUNT = 5;
    int MULTI_TAP_COUNT = 5;

    String GENDER_MALE = "male";
    String GENDER_FEMALE = "female";

    String SCHEME_VIRTUBOX = "virtubox";

    PrintData.PrinterMode PRINTER_MODE = PrintData.PrinterMode.THERMAL;

    /**
     * Unlike the literal values, this field and PRINTER_MODE hold objects that are set when the
     * interface is first initialized, so the factory method runs once and every reader shares that
     * one instance.
     */
    CurrencyModel CURRENCY = CurrencyModel.getDubaiCurrency();

    int DEFAULT_MARGIN_HORIZONTAL = 2;
    int DEFAULT_MARGIN_VERTICAL = 2;

    int MAX_SEARCH_RESULT = 20;
    int MIN_LIVE_SEARCH_RESULTS = 5;
    int SEARCH_QUERY_MAX_CHAR = 1;

    int VIEW_PAGER_DEFAULT_ANIMATION_SPEED = 1600;

    float APP_BUTTON_TEXT_SIZE = 14f;
    float APP_BUTTON_TEXT_SIZE_S = 12f;
    /**
     * Derived from the base size, so it is 28f while APP_BUTTON_TEXT_SIZE is 14f, and changing the
     * base changes it too.
     */
    float APP_BUTTON_TEXT_SIZE_2X = APP_BUTTON_TEXT_SIZE * 2;
    int DEFAULT_ORDER_PRINT_IMAGE_WIDTH = 30;
    int DEFAULT_ORDER_PRINT_TEXT_LINE_SPACE = 60;
    int DEFAULT_ORDER_PRINT_FEED_UNIT = 30;

    int DEFAULT_ORDER_TIMER = 15;

    /**
     * final fixes only the array reference; its elements can still be reassigned by any code that
     * reaches them.
     */
    String[] WEB_CACHE_SUPPORTED_FILES = new String[]{"jpg", "jpeg", "png"};

}
