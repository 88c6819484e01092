/*
 * Image reference built by DBFileModel.getImage and passed between Android components as a
 * Parcelable. Fields are written and read in the same order: accountId, title, uri, ext, _byte,
 * sha256.
 */
package com.tortalio.kiosk.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DBImageModel extends DBCloneable<DBImageModel> implements Parcelable {
    public int accountId;
    public String title;
    public String uri;
    public String ext;
    public long _byte;
    public String sha256;

    public DBImageModel() {
    }

    /**
     * Must read in writeToParcel's order; any mismatch would shift values into the wrong fields.
     */
    protected DBImageModel(Parcel in) {
        this.accountId = in.readInt();
        this.title = in.readString();
        this.uri = in.readString();
        this.ext = in.readString();
        this._byte = in.readLong();
        this.sha256 = in.readString();
    }

    /**
     * Null, or a missing uri or ext, counts as empty; title, size and hash are not checked.
     */
    public static boolean isEmpty(DBImageModel model) {
        return model == null || TextUtils.isEmpty(model.uri) || TextUtils.isEmpty(model.ext);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.accountId);
        dest.writeString(this.title);
        dest.writeString(this.uri);
        dest.writeString(this.ext);
        dest.writeLong(this._byte);
        dest.writeString(this.sha256);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DBImageModel> CREATOR = new Parcelable.Creator<DBImageModel>() {
        @Override
        public DBImageModel createFromParcel(Parcel source) {
            return new DBImageModel(source);
        }

        @Override
        public DBImageModel[] newArray(int size) {
            return new DBImageModel[size];
        }
    };
}
