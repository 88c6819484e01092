/*
 * Provides string helpers for validation, color parsing, fallback text, paths, currency formatting
 * and comma-separated lists. The code uses two notions of empty. isEmptyString trims, so "  "
 * counts as empty, while TextUtils.isEmpty treats only null and "" as empty. Currency amounts
 * combine getCurrencySymbol, which builds the symbol from hex code points, with convertToPrice,
 * which formats the digits for an English locale of the model's country.
 */
package com.tortalio.kiosk.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;

import com.tortalio.kiosk.model.CurrencyModel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class StringUtils {

  public static final boolean isValidEmail(String input) {
    if(input == null) {
      return false;
    }
    // Null is rejected here because input.length() would throw on it; the empty string is rejected
    // by the overload.
    return isValidEmail(input.subSequence(0, input.length()));
  }

  private static final boolean isValidEmail(CharSequence target) {
    if (TextUtils.isEmpty(target)) {
      return false;
    } else {
      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
  }


  public static String checkEmptyString(String value) {
    return checkEmptyString(value, "");
  }

  public static String checkEmptyString(String value, String defaultValue) {
    // A blank default is replaced by "", so checkEmptyString(null, " ") returns "" while
    // checkEmptyString("  ", "N/A") returns "N/A".
    if (isEmptyString(defaultValue)) {
      defaultValue = "";
    }
    if (isEmptyString(value)) {
      return defaultValue;
    }
    return value;
  }

  public static String getThemeColor(String themeColor, String defaultTheme) {
    /*
     * check let's see themeColor param is valid color or not
     * if not then use defaultTheme param
     * if that also not valid then return an empty string
     * */
    themeColor = checkValidColor(themeColor, "");

    // An invalid themeColor was turned into "" above, which sends control to the default; if the
    // default is also invalid, "" is returned.
    if (TextUtils.isEmpty(themeColor)) {
      themeColor = checkValidColor(defaultTheme, "");
    }

    return themeColor;
  }

  public static int getColor(Context context, String color, int defaultRes) {
    // The default resource color is read first, so any parse failure below leaves it in place.
    int colorVal = context.getResources().getColor(defaultRes);
    if (!isEmptyString(color)) {
      try {
        colorVal = Color.parseColor(color);
      } catch (Exception e) {
      }
    }
    return colorVal;
  }

  public static String checkValidColor(String colorHex, String defaultColor) {
    try {
      // Any exception from parsing selects the default, while a string Color.parseColor accepts,
      // such as "#RRGGBB", is returned unchanged.
      Color.parseColor(colorHex);
      return colorHex;
    } catch (Exception e) {
    }

    return defaultColor;
  }

  public static boolean isEmptyString(String str) {

    if (str == null) {
      return true;
    }
    return str.trim().length() == 0;
  }

  public static boolean isEmptyJSONString(String str) {

    if (isEmptyString(str)) {
      return true;
    }
    // The value is not trimmed here, so "NULL" counts as empty but " null " does not.
    return str.equalsIgnoreCase("null");
  }

  private static String convertToPrice(double price, String isoCode, boolean isDecimalPlace) {

    // Locale("en", isoCode) picks the separators English uses in that country; with isDecimalPlace
    // exactly two fraction digits are shown, e.g. 1234.5 with "US" gives "1,234.50".
    NumberFormat nf = NumberFormat.getNumberInstance(new Locale("en", isoCode));
    if (isDecimalPlace) {
      nf.setMinimumFractionDigits(2);
      nf.setMaximumFractionDigits(2);
    }

    return nf.format(price);
  }

  public static String convertUpto2DecimalPoint(double price) {

    NumberFormat nf = NumberFormat.getNumberInstance();
    // Uses the default locale and caps fractions at two digits with no minimum, so in an English
    // locale 3.14159 gives "3.14" and 2.0 gives "2".
    nf.setMaximumFractionDigits(2);

    return nf.format(price);
  }

  public static String getStringWithFallbacks(Context context, String baseString, String defaultString) {
    /*
     * return actual baseString if available
     * otherwise return default string
     * otherwise return an empty string
     * */
    if (!TextUtils.isEmpty(baseString)) {
      // TextUtils.isEmpty does not trim, so a baseString of " " is returned as it is.
      return baseString;
    } else if (!TextUtils.isEmpty(defaultString)) {
      return defaultString;
    } else {
      return "";
    }
  }

  public static String getStringWithFallbacks(Context context, String baseString, String defaultString, int lblKey) {
    return getStringWithFallbacks(context, baseString, defaultString, lblKey, LocalizeStringUtils.TextType.DEFAULT);
  }

  public static String getStringWithFallbacksCap(Context context, String baseString, String defaultString, int lblKey) {
    return getStringWithFallbacks(context, baseString, defaultString, lblKey, LocalizeStringUtils.TextType.ALL_CAPS);
  }

  private static String getStringWithFallbacks(Context context, String baseString, String defaultString, int lblKey, LocalizeStringUtils.TextType textType) {
    /*
     * return actual baseString if available
     * otherwise return default string
     * or fetch the localized string.
     * */
    if (!TextUtils.isEmpty(baseString)) {
      return baseString;
    } else if (!TextUtils.isEmpty(defaultString)) {
      return defaultString;
    } else {
      // Reached only when both strings are null or "", so the localized label for lblKey, in the
      // requested text type, is the last fallback.
      return LocalizeStringUtils.getString(context, lblKey, textType);
    }
  }

  public static String getBasePath(String path) {

    String result = "";

    if (!StringUtils.isEmptyString(path)) {

      // With no slash, lastIndexOf gives -1 and substring throws, which the catch turns into "".
      // E.g. "a/b/c.png" gives "a/b" here, then "/a/b" below, while "c.png" and "/c.png" both give
      // "".
      int lastIndex = path.lastIndexOf('/');

      try {
        result = path.substring(0, lastIndex);
      } catch (Exception ignore) {

      }
    }

    if (!StringUtils.isEmptyString(result)) {
      if (result.charAt(0) != '/') {
        result = "/" + result;
      }
    }

    return result;
  }

  public static String capitalizeFirstLetter(String input) {

    String result = "";

    if (TextUtils.isEmpty(input)) {
      return result;
    }

    // Only the first character changes case, so "hELLO" becomes "HELLO" and "ab" becomes "Ab".
    if (input.length() > 1) {
      String firstLetter = input.substring(0, 1).toUpperCase();
      String newStr = input.substring(1);
      result = firstLetter + newStr;
    } else {
      result = input.toUpperCase();
    }

    return result;
  }

  public static String getAmount(CurrencyModel currencyModel, double amount) {
    return getAmount(currencyModel, amount, true);
  }

  public static String getAmount(CurrencyModel currencyModel, double amount, boolean isShowSymbol) {
    return getAmount(currencyModel, amount, isShowSymbol, true);
  }

  public static String getAmount(CurrencyModel currencyModel, double amount, boolean isShowSymbol, boolean isDecimalPlace) {

    String price;
    if (currencyModel != null && currencyModel.country != null) {
      if (isShowSymbol) {
        String currencySymbol = StringUtils.getCurrencySymbol(currencyModel);
        String amountText = StringUtils.convertToPrice(amount, currencyModel.country.country_codes_iso2, isDecimalPlace);
        price = currencySymbol + " " + amountText;
      } else {
        price = StringUtils.convertToPrice(amount, currencyModel.country.country_codes_iso2, isDecimalPlace);
      }
    } else {
      // Without a model or a country the amount has no symbol, grouping or fixed decimals, e.g.
      // 12.5 gives "12.5".
      price = String.valueOf(amount);
    }

    return price;
  }

  public static String getCurrencySymbol(CurrencyModel currencyModel) {

    if (currencyModel == null) {
      return "";
    }

    String unicodesHex[] = currencyModel.unicodes_hex;

    // A model with no hex code points falls back to its ISO currency code text.
    if (unicodesHex == null || unicodesHex.length < 1) {
      return currencyModel.currency_code_iso;
    }

    return getUnicode(unicodesHex);
  }

  private static String getUnicode(String[] unicodesHex) {

    int length = unicodesHex.length;
    String unicode = "";

    for (int i = 0; i < length; i++) {
      // Each entry is read as a base-16 number and cast to one char, so ["24"] gives "$"; a
      // non-hex entry throws NumberFormatException to the caller.
      int hex = Integer.parseInt(unicodesHex[i], 16);
      unicode += (char) hex;
    }

    return unicode;
  }

  /**
   * <b>Examples:</b><br>
   * getTransparentColor(0xFFFFFFFF, 0x12) <b>=></b> #12FFFFFF<br>
   * getTransparentColor(0xFF000000, 127) <b>=></b> #7F000000<br>
   * getTransparentColor(0xFF000000, 0) <b>=></b> #00000000<br>
   * getTransparentColor(0xFF00FF00, 0x80) <b>=></b> #8000FF00<br>
   *
   * @param color the color to transform, in the format 0xAARRGGBB
   * @param alpha the new alpha component of the color [0..255]
   * @return the color with a new alpha component
   */
  public static int getTransparentColor(int color, int alpha) {
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }

  /*
   * Returns true if any character lies outside the Basic Latin block (0000-007F).
   */
  public static boolean isContainsNonEnglish(String str) {

    boolean result = false;

    if (!TextUtils.isEmpty(str)) {
      char chars[] = str.toCharArray();
      // Chars are checked one by one and the first one outside the block returns true; null or ""
      // gives false.
      for (char c : chars) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        result = block != Character.UnicodeBlock.BASIC_LATIN;
        if (result) {
          return true;
        }
      }
    }

    return result;
  }

  public static String getCSV(ArrayList<String> strArray) {
    String csv = "";
    if (strArray == null || strArray.isEmpty()) {
      return csv;
    }

    for (String str : strArray) {
      // The check is for an empty result, not for the first element, so leading empty strings are
      // dropped: ["", "a"] gives "a" while ["a", ""] gives "a, ".
      if (TextUtils.isEmpty(csv)) {
        csv = str;
      } else {
        csv += ", " + str;
      }
    }
    return csv;
  }

  public static ArrayList<Integer> getCSVToIntArray(String csv) {
    if (TextUtils.isEmpty(csv)) {
      return null;
    }
    ArrayList<Integer> intArrayList = null;
    String[] strArray = csv.split(",");
    if (strArray != null) {
      int size = strArray.length;
      if (size > 0) {
        intArrayList = new ArrayList<>(size);
        for (String str : strArray) {
          try {
            // Entries that do not parse are skipped, so "1, x,3" gives [1, 3]. Input with no valid
            // numbers gives an empty list, while null or "" gives null.
            Integer intVal = Integer.parseInt(str.trim());
            intArrayList.add(intVal);
          } catch (Exception e) {

          }
        }
      }
    }
    return intArrayList;
  }

  public static ArrayList<String> getCSVToStringArray(String csv) {
    if (TextUtils.isEmpty(csv)) {
      return null;
    }

    ArrayList<String> stringArrayList = null;
    String[] strs = csv.split(",");
    if (strs != null) {
      int size = strs.length;
      if (size > 0) {
        stringArrayList = new ArrayList<>(size);
        for (String str : strs) {
          // The emptiness check runs before trimming, so "a,,b" gives [a, b] but "a, ,b" gives [a,
          // "", b].
          if (TextUtils.isEmpty(str)) {
            continue;
          }
          stringArrayList.add(str.trim());
        }
      }
    }
    return stringArrayList;
  }

  public static String getNameFirstLetters(String name) {
    if(TextUtils.isEmpty(name)){
      return "";
    }
    StringBuilder sb = new StringBuilder();

    // The first character is taken from the whole name as it is. The second letter comes from the
    // last non-blank word, so "john ronald smith" gives "JS" and "john" gives "J".
    sb.append(name.substring(0,1).toUpperCase());
    String str[] = name.split(" ");
    if(str!=null){
      int size = str.length;
      if(size>1){
        for(int i = size-1;i>=0;i--){
          String temp = str[i];
          if(!TextUtils.isEmpty(temp) && !(temp.trim().isEmpty())){
            sb.append(temp.trim().substring(0,1).toUpperCase());
            break;
          }
        }
      }
    }
    return sb.toString();
  }
}
