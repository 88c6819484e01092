/*
 * Carries a menu-items action with its menu section id through an Android Parcel: the base class
 * writes and reads the action key, and this class puts the int after it.
 */
package com.tortalio.kiosk.model.ui.action;

import android.os.Parcel;
import android.os.Parcelable;

public class ActionMenuItemsModel extends BaseActionModel implements Parcelable {


    public int menuSectionId;

    public ActionMenuItemsModel(int menuSectionId) {
        super(ACTION.MENU_ITEMS);
        this.menuSectionId = menuSectionId;
    }

    /**
     * Must read in the same order writeToParcel writes, the base action string first and then the
     * section id, or the fields would be read from the wrong positions.
     */
    public ActionMenuItemsModel(Parcel in) {
        super(in);
        menuSectionId = in.readInt();
    }


    public static final Creator<ActionMenuItemsModel> CREATOR = new Creator<ActionMenuItemsModel>() {
        @Override
        public ActionMenuItemsModel createFromParcel(Parcel in) {
            return new ActionMenuItemsModel(in);
        }

        @Override
        public ActionMenuItemsModel[] newArray(int size) {
            return new ActionMenuItemsModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(menuSectionId);
    }

}
