/*
 * A ButtonModel that also carries a checked state. The state is added to the parcel after all of
 * the parent's fields. The parcel constructor and writeToParcel must keep that order, otherwise
 * isSelected would be read from the wrong position.
 */
package com.tortalio.kiosk.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortalio.kiosk.model.ui.action.BaseActionModel;

public class CheckBoxButtonModel extends ButtonModel implements Parcelable {
    public CheckBoxButtonModel(String text, BaseActionModel action, boolean isSelected) {
        super(text, action);
        this.isSelected = isSelected;
    }

    protected CheckBoxButtonModel(Parcel in) {
        super(in);
        // The flag is stored as one byte: 1 for true, 0 for false.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<CheckBoxButtonModel> CREATOR = new Creator<CheckBoxButtonModel>() {
        @Override
        public CheckBoxButtonModel createFromParcel(Parcel in) {
            return new CheckBoxButtonModel(in);
        }

        @Override
        public CheckBoxButtonModel[] newArray(int size) {
            return new CheckBoxButtonModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
