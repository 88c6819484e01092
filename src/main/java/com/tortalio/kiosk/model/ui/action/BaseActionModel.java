/*
 * Base for parcelable UI actions: it writes the action's string key first and, on reading, maps
 * that key back through ACTION.getByAction, so unknown keys become NA.
 */
package com.tortalio.kiosk.model.ui.action;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseActionModel implements Parcelable {

    public ACTION action;

    public BaseActionModel(ACTION action) {
        this.action = action;
    }

    protected BaseActionModel(Parcel in) {
        action = ACTION.getByAction(in.readString());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action.action);
    }

}
