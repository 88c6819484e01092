/*
 * An action fixed to ACTION.CART; both constructors defer to BaseActionModel, and CREATOR rebuilds
 * an instance through the Parcel constructor. describeContents returns 0 because nothing in it
 * needs special parcel handling.
 */
package com.tortalio.kiosk.model.ui.action;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels as the base action name alone.
 */
public class ActionCartModel extends BaseActionModel implements Parcelable {

    public ActionCartModel() {
        super(ACTION.CART);
    }

    public ActionCartModel(Parcel in) {
        super(in);
    }

    /**
     * Required by Parcelable so a parcel can be turned back into this subclass.
     */
    public static final Creator<ActionCartModel> CREATOR = new Creator<ActionCartModel>() {
        @Override
        public ActionCartModel createFromParcel(Parcel in) {
            return new ActionCartModel(in);
        }

        @Override
        public ActionCartModel[] newArray(int size) {
            return new ActionCartModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
