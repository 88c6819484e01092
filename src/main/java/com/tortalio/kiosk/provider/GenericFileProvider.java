/*
 * Subclasses the androidx FileProvider with no added behavior, so all file sharing comes from the
 * base class.
 */
package com.tortalio.kiosk.provider;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
