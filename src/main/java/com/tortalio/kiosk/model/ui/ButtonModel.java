/*
 * A button's display data (text from TextModel, an icon id, an optional image and the action it
 * triggers) that can be sent through a Parcel. The fields are written and read in the same fixed
 * order: the parent's text, then icon, image and action. badgeCount and isSelected are not part of
 * this parcel, so a copy rebuilt from it has false and 0 in them.
 */
package com.tortalio.kiosk.model.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortalio.kiosk.model.db.DBImageModel;
import com.tortalio.kiosk.model.ui.action.BaseActionModel;

public class ButtonModel extends TextModel implements Parcelable {
    public int icon;
    public DBImageModel image;

    public BaseActionModel action;

    public int badgeCount;
    public boolean isSelected;

    public ButtonModel(String text, BaseActionModel action) {
        // -1 serves as the icon value when no icon is given.
        this(-1, text, action);
    }

    public ButtonModel(int icon, String text, BaseActionModel action) {
        this(icon, text, null, action);
    }

    public ButtonModel(int icon, String text, DBImageModel image, BaseActionModel action) {
        super(text);
        this.icon = icon;
        this.image = image;
        this.action = action;
    }

    /**
     * The reads must follow the same order as writeToParcel, after the parent has read its text.
     */
    protected ButtonModel(Parcel in) {
        super(in);
        icon = in.readInt();
        image = in.readParcelable(DBImageModel.class.getClassLoader());
        action = in.readParcelable(BaseActionModel.class.getClassLoader());
    }

    public static final Creator<ButtonModel> CREATOR = new Creator<ButtonModel>() {
        @Override
        public ButtonModel createFromParcel(Parcel in) {
            return new ButtonModel(in);
        }

        @Override
        public ButtonModel[] newArray(int size) {
            return new ButtonModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(icon);
        dest.writeParcelable(image, flags);
        dest.writeParcelable(action, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
