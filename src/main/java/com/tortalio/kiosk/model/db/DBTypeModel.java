/*
 * Holds a named type row with a slug and moves it between Android components as a Parcelable.
 */
package com.tortalio.kiosk.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortalio.kiosk.model.DBIdModel;

public class DBTypeModel extends DBIdModel implements Parcelable {
    public String name;
    public String slug;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(slug);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor declared, so instances are built from a Parcel; it reads the parent's
     * fields first, then name and slug in the order writeToParcel writes them.
     */
    protected DBTypeModel(Parcel in) {
        super(in);
        name = in.readString();
        slug = in.readString();
    }

    public static final Creator<DBTypeModel> CREATOR = new Creator<DBTypeModel>() {
        @Override
        public DBTypeModel createFromParcel(Parcel in) {
            return new DBTypeModel(in);
        }

        @Override
        public DBTypeModel[] newArray(int size) {
            return new DBTypeModel[size];
        }
    };
}
