/*
 * Parcelable base that holds a single text string. ButtonModel and CheckBoxButtonModel extend it
 * and call its parcel constructor and writeToParcel first. That keeps text as the first value in
 * their parcels, and each subclass appends its own fields after it.
 */
package com.tortalio.kiosk.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class TextModel implements Parcelable {
    public String text;

    public TextModel(String text) {
        this.text = text;
    }

    protected TextModel(Parcel in) {
        text = in.readString();
    }

    public static final Creator<TextModel> CREATOR = new Creator<TextModel>() {
        @Override
        public TextModel createFromParcel(Parcel in) {
            return new TextModel(in);
        }

        @Override
        public TextModel[] newArray(int size) {
            return new TextModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }
}
