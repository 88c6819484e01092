package com.tortalio.kiosk.ui.listener;

/**
 * Resolves the file path to use for the given url.
 */
public interface FilePathCallback {

    String getFilePath(String url);
}
