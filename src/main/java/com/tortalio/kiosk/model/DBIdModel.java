/*
 * Carries common record identifiers and timestamps, and can be passed between Android components
 * as a Parcelable.
 */
package com.tortalio.kiosk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DBIdModel implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays of them.
     */
    public static final Creator<DBIdModel> CREATOR = new Creator<DBIdModel>() {
        @Override
        public DBIdModel createFromParcel(Parcel in) {
            return new DBIdModel(in);
        }

        @Override
        public DBIdModel[] newArray(int size) {
            return new DBIdModel[size];
        }
    };
    public int id;
    public String ulid;
    public String extid;
    public String code;
    public String created_at;
    public String updated_at;

    public DBIdModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together.
     */
    protected DBIdModel(Parcel in) {
        id = in.readInt();
        ulid = in.readString();
        extid = in.readString();
        code = in.readString();
        created_at = in.readString();
        updated_at = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(ulid);
        dest.writeString(extid);
        dest.writeString(code);
        dest.writeString(created_at);
        dest.writeString(updated_at);
    }
}
