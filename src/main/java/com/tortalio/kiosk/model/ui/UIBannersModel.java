/*
 * Groups what is needed to show a set of banner images: a Context, the list of images, a title and
 * two int colour values. All of them are set once in the constructor.
 */
package com.tortalio.kiosk.model.ui;

import android.content.Context;

import com.tortalio.kiosk.model.db.DBImageModel;

import java.util.ArrayList;

public class UIBannersModel {
    public Context context;
    public ArrayList<DBImageModel> images;
    public String title;
    public int colorBG;
    public int colorText;

    public UIBannersModel(Context context, ArrayList<DBImageModel> images, String title,
                          int colorBG, int colorText) {
        this.context = context;
        this.images = images;
        this.title = title;
        this.colorBG = colorBG;
        this.colorText = colorText;
    }
}
