/*
 * Describes a stored file of an account and manages its offline copy. Type maps a type string to
 * an enum value. Parceling writes the DBIdModel part first and then this class's fields, so both
 * directions call super first. For caching, the local name is the MD5 of the file's URL, the file
 * lives in the account's image directory, and isOffline compares the local file's SHA-256 with
 * sha256.
 */
package com.tortalio.kiosk.model.db;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortalio.kiosk.model.DBIdModel;
import com.tortalio.kiosk.utils.FileAlgorithmUtils;
import com.tortalio.kiosk.utils.FileUtils;
import com.tortalio.kiosk.utils.URLUtils;

import java.io.File;
import java.io.IOException;

public class DBFileModel extends DBIdModel implements Parcelable {
    public enum Type {
        IMAGE("image"),
        ANIMATION("animation"),
        VIDEO("video"),
        AUDIO("audio"),
        FONT("font"),
        THREE_D("3d"),
        DOCUMENT("document"),
        UNKNOWN("unknown");

        public final String type;

        Type(String type) {
            this.type = type;
        }

        /**
         * Matching ignores case, so "Video" gives VIDEO. Null, empty or unmatched text gives
         * UNKNOWN.
         */
        public static Type getByType(String type) {
            Type result = UNKNOWN;
            if (!TextUtils.isEmpty(type)) {
                for (Type fileType : values()) {
                    if (type.equalsIgnoreCase(fileType.type)) {
                        result = fileType;
                        break;
                    }
                }
            }
            return result;
        }
    }

    public int account_id;
    public String uri;
    public String ext;
    public long _byte;
    public String sha256;

    public String slug;
    public String name;
    public String content;
    public String activated_at;

    public DBFileModel() {

    }

    /**
     * super(in) must read first because writeToParcel writes the DBIdModel part first; the reads
     * after it follow the same order as the writes.
     */
    protected DBFileModel(Parcel in) {
        super(in);
        this.content = in.readString();
        this.account_id = in.readInt();
        this.slug = in.readString();
        this.name = in.readString();
        this.activated_at = in.readString();
        this.uri = in.readString();
        this.ext = in.readString();
        this._byte = in.readLong();
        this.sha256 = in.readString();
    }

    /**
     * Only null, uri and ext are checked here, which is looser than the instance isEmpty that also
     * tests the ids, the hash and the size.
     */
    public static boolean isEmpty(DBFileModel model) {
        return model == null || TextUtils.isEmpty(model.uri) || TextUtils.isEmpty(model.ext);
    }

    /**
     * Copies the location, size and hash into an image model, leaving title unset. Returns null
     * when the model is null or lacks uri or ext.
     */
    public static DBImageModel getImage(DBFileModel fileModel) {
        if (isEmpty(fileModel)) {
            return null;
        }
        DBImageModel result = new DBImageModel();
        result.accountId = fileModel.account_id;
        result.uri = fileModel.uri;
        result.ext = fileModel.ext;
        result._byte = fileModel._byte;
        result.sha256 = fileModel.sha256;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.content);
        dest.writeInt(this.account_id);
        dest.writeString(this.slug);
        dest.writeString(this.name);
        dest.writeString(this.activated_at);
        dest.writeString(this.uri);
        dest.writeString(this.ext);
        dest.writeLong(this._byte);
        dest.writeString(this.sha256);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DBFileModel> CREATOR = new Parcelable.Creator<DBFileModel>() {
        @Override
        public DBFileModel createFromParcel(Parcel source) {
            return new DBFileModel(source);
        }

        @Override
        public DBFileModel[] newArray(int size) {
            return new DBFileModel[size];
        }
    };

    // Offline Caching Of Images

    public boolean isOffline(Context context) {
        return isOffline(getFile(context));
    }

    /**
     * True when FileAlgorithmUtils finds this file's SHA-256 equal to sha256, meaning the local
     * copy matches the record.
     */
    public boolean isOffline(File file) {
        return FileAlgorithmUtils.equalsSHA256(sha256, file);
    }

    public String getUrl(Context context) {
        return URLUtils.getFileURL(context, this);
    }

    /**
     * The prefix is the MD5 of the file URL, so one URL gives one cache name.
     */
    public String getPrefix(Context context) {
        return getFileName(getUrl(context));
    }

    public static String getFileName(String prefix) {
        return FileAlgorithmUtils.getAlgorithmMD5(prefix);
    }

    public String getFileName(Context context) {
        return getPrefix(context);
    }

    /**
     * The metadata file uses the data file's name with ".info" appended.
     */
    public String getInfoFileName(Context context) {
        return getPrefix(context) + ".info";
    }

    /**
     * Resolves the name inside the account's image directory and creates an empty file if none
     * exists, so callers get a File even before any download. If creation fails, the error is only
     * printed and the File is still returned.
     */
    private File getFile(Context context, String fileName) {
        File file = FileUtils.getImageDir(context, account_id);
        File result = new File(file, fileName);
        if (!result.exists()) {
            try {
                result.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public File getFile(Context context) {
        return getFile(context, getFileName(context));
    }

    public File getInfoFile(Context context) {
        return getFile(context, getInfoFileName(context));
    }

    /**
     * The record counts as unusable if either id is negative, if uri, ext or sha256 is empty, or
     * if the size is below one byte.
     */
    public boolean isEmpty() {
        return id < 0 || account_id < 0 || TextUtils.isEmpty(uri) || TextUtils.isEmpty(ext) || TextUtils.isEmpty(sha256) || _byte < 1;
    }
}
