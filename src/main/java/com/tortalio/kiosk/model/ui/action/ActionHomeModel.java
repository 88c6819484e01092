/*
 * An action fixed to ACTION.HOME; both constructors defer to BaseActionModel, and CREATOR rebuilds
 * an instance through the Parcel constructor. describeContents returns 0 because nothing in it
 * needs special parcel handling.
 */
package com.tortalio.kiosk.model.ui.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels as the base action name alone.
 */
public class ActionHomeModel extends BaseActionModel implements Parcelable {

    public ActionHomeModel() {
        super(ACTION.HOME);
    }

    public ActionHomeModel(Parcel in) {
        super(in);
    }

    /**
     * Required by Parcelable so a parcel can be turned back into this subclass.
     */
    public static final Creator<ActionHomeModel> CREATOR = new Creator<ActionHomeModel>() {
        @Override
        public ActionHomeModel createFromParcel(Parcel in) {
            return new ActionHomeModel(in);
        }

        @Override
        public ActionHomeModel[] newArray(int size) {
            return new ActionHomeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
