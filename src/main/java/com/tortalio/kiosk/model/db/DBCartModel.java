/*
 * Cart line filled from a product by setValues and passed between Android components as a
 * Parcelable. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: id, account_id, product_id, ulid, name, sku, quantity, price.
 */
package com.tortalio.kiosk.model.db;

import android.os.Parcel;
import android.os.Parcelable;

public class DBCartModel extends DBCloneable<DBCartModel> implements Parcelable {
    public int id, account_id;

    public int product_id;
    public String ulid = "";
    public String name = "";
    public String sku = "";
    public int quantity;
    public double price;

    public DBCartModel() {
    }

    /**
     * Copies the product's fields and sets quantity. With a null product only quantity changes and
     * earlier product fields stay as they were. id is never set here.
     */
    public void setValues(DBProductModel productModel, int quantity) {
        if (productModel != null) {
            this.account_id = productModel.account_id;
            this.product_id = productModel.id;
            this.ulid = productModel.ulid;
            this.name = productModel.name;
            this.sku = productModel.sku;
            this.price = productModel.price;
        }
        this.quantity = quantity;
    }


    /**
     * Mirrors the write order in writeToParcel; reordering either side alone would shift every
     * later value into the wrong field.
     */
    protected DBCartModel(Parcel in) {
        this.id = in.readInt();
        this.account_id = in.readInt();
        this.product_id = in.readInt();
        this.ulid = in.readString();
        this.name = in.readString();
        this.sku = in.readString();
        this.quantity = in.readInt();
        this.price = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.account_id);
        dest.writeInt(this.product_id);
        dest.writeString(this.ulid);
        dest.writeString(this.name);
        dest.writeString(this.sku);
        dest.writeInt(this.quantity);
        dest.writeDouble(this.price);
    }

    @SuppressWarnings("unused")
    public static final Creator<DBCartModel> CREATOR = new Creator<DBCartModel>() {
        @Override
        public DBCartModel createFromParcel(Parcel source) {
            return new DBCartModel(source);
        }

        @Override
        public DBCartModel[] newArray(int size) {
            return new DBCartModel[size];
        }
    };
}
