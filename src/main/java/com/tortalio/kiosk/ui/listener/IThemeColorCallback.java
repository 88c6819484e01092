/*
 * Declares getters that supply theme, screen, content and heading colours as integer values.
 */
package com.tortalio.kiosk.ui.listener;

public interface IThemeColorCallback {

    int getThemeBGColor();

    int getThemeTextColor();

    int getScreenColor();

    int getContentColor();

    int getContentBGColor();

    int getHeadingColor();
}
