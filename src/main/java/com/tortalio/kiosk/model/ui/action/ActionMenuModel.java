/*
 * Carries a menu action with a filter string through an Android Parcel, placing the filter after
 * the action key that the base class handles.
 */
package com.tortalio.kiosk.model.ui.action;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionMenuModel extends BaseActionModel implements Parcelable {


    public String filter;

    public ActionMenuModel(String filter) {
        super(ACTION.MENU);
        this.filter = filter;
    }

    /**
     * Reads the action string through the base constructor before the filter, mirroring the write
     * order; a null filter comes back as null through readString.
     */
    public ActionMenuModel(Parcel in) {
        super(in);
        filter = in.readString();
    }


    public static final Creator<ActionMenuModel> CREATOR = new Creator<ActionMenuModel>() {
        @Override
        public ActionMenuModel createFromParcel(Parcel in) {
            return new ActionMenuModel(in);
        }

        @Override
        public ActionMenuModel[] newArray(int size) {
            return new ActionMenuModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(filter);
    }

}
