package com.tortalio.kiosk.ui.listener;

/**
 * Resolves the file path to use for the given file name.
 */
public interface FilePathCallback {

    String getFilePath(String fileName);
}
