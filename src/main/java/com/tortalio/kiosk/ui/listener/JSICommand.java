/*
 * Maps the command names sent from the WebView to constants, with NA standing for any empty or
 * unrecognised name.
 */
package com.tortalio.kiosk.ui.listener;

import android.text.TextUtils;

public enum JSICommand {
    TOAST("toast"),
    RELOAD("reload"),
    PRINT("print"),

    KIOSK_INFO("kiosk_info"),

    NA("na");

    public final String command;

    JSICommand(final String command) {
        this.command = command;
    }

    public static JSICommand getByCommand(final String command) {
        JSICommand selectedCommand = NA;

        if (!TextUtils.isEmpty(command)) {
            for (final JSICommand jsiCommand : JSICommand.values()) {
                // Matching is exact and case-sensitive, so "Print" maps to NA rather than PRINT.
                if (jsiCommand.command.equals(command)) {
                    selectedCommand = jsiCommand;
                    break;
                }
            }
        }

        return selectedCommand;
    }
}
