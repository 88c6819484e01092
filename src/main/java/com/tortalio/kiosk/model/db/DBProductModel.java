/*
 * Holds one product row, with lazily built views over two of its text columns: the JSON in content
 * becomes a Content object, and the comma-separated allergen_ids become a list of allergen names
 * looked up in a caller-supplied map. Both views are computed on first request and cached in
 * private fields, so later changes to content or allergen_ids are not reflected in them. The
 * product travels between Android components as a Parcelable, where the write side and the read
 * side must list fields in the same order.
 */
package com.tortalio.kiosk.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.DBIdModel;
import com.tortalio.kiosk.model.KeyValueModel;
import com.tortalio.kiosk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DBProductModel extends DBIdModel implements Parcelable {
    public int account_id;
    public String slug;
    public String name;
    public String activated_at;
    public int product_type_id;
    public int product_group_id;
    public int product_category_id;
    public String sku;
    public int unit_id;
    /**
     * These two are not part of the Parcel form, so a copy rebuilt from a Parcel carries these
     * initial values.
     */
    public int derived_min_quantity = 1;
    public int derived_max_quantity = Integer.MAX_VALUE;
    public double price;
    public int stock_quantity;
    public String allergen_ids;
    public int icon_file_id;
    public String content;
    private Content mContent;
    private ArrayList<String> mListAllergens;

    public DBProductModel() {
    }

    /**
     * Parses content only once; the first result is cached in mContent and returned on every later
     * call.
     */
    public Content getContent() {
        if (mContent == null) {
            mContent = new Content(JSONReader.getJSONObject(content));
        }
        return mContent;
    }

    /**
     * Builds the allergen names on the first call and caches them, so the map given on later calls
     * is ignored. Ids with no entry in mapAllergens are skipped: for allergen_ids "2,5" with only
     * id 2 in the map, the result holds one name. An empty allergen_ids yields an empty list,
     * never null.
     */
    public ArrayList<String> getListAllergens(Map<Integer, DBAllergenModel> mapAllergens) {
        if (mListAllergens == null) {
            mListAllergens = new ArrayList<String>();
            if (!TextUtils.isEmpty(allergen_ids)) {
                ArrayList<Integer> listIds = StringUtils.getCSVToIntArray(allergen_ids);
                if (listIds != null && !listIds.isEmpty()) {
                    for (int id : listIds) {
                        DBAllergenModel dbAllergen = mapAllergens.get(id);
                        if (dbAllergen != null) {
                            mListAllergens.add(dbAllergen.name);
                        }
                    }
                }
            }
        }
        return mListAllergens;
    }

    /**
     * Returns true when any non-empty name in list appears among this product's allergen names;
     * list ["Nuts", ""] matches a product whose allergens are ["Milk", "Nuts"]. A null or empty
     * list gives false without building the allergen cache.
     */
    public boolean hasOneAllergens(ArrayList<String> list, Map<Integer, DBAllergenModel> mapAllergens) {
        if (list != null && !list.isEmpty()) {
            ArrayList<String> listAllergens = getListAllergens(mapAllergens);
            for (String s : list) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                if (listAllergens.contains(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasLogo() {
        // An id of zero or below means the product has no icon file.
        return icon_file_id > 0;
    }

    @Deprecated
    public String getLogoUrl() {
        return getContent().logo;
    }

    public static class Content {
        public String description;
        public ArrayList<KeyValueModel> nutrition;
        @Deprecated
        public String logo;

        /**
         * nutrition is left null when the JSON has no nutrition object; otherwise each key in that
         * object becomes one KeyValueModel, with its value read as a string.
         */
        public Content(JSONObject json) {
            description = JSONReader.getString(json, "description");
            JSONObject jsonNutrition = JSONReader.getJSONObject(json, "nutrition");
            if (jsonNutrition != null) {
                nutrition = new ArrayList<KeyValueModel>();
                Iterator<String> iterator = jsonNutrition.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = JSONReader.getString(jsonNutrition, key);
                    nutrition.add(new KeyValueModel(key, value));
                }
            }
            // The logo is read from the nested images object, not from the top level of the
            // content JSON.
            JSONObject jObjImages = JSONReader.getJSONObject(json, "images");
            logo = JSONReader.getString(jObjImages, "logo");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first to match super(in) in the Parcel constructor; each
        // write below must keep the same order and type as the reads there.
        super.writeToParcel(dest, flags);
        dest.writeInt(account_id);
        dest.writeString(code);
        dest.writeString(slug);
        dest.writeString(name);
        dest.writeString(activated_at);
        dest.writeString(sku);
        dest.writeDouble(price);
        dest.writeInt(stock_quantity);
        dest.writeInt(unit_id);
        dest.writeInt(product_type_id);
        dest.writeInt(product_group_id);
        dest.writeInt(product_category_id);
        dest.writeInt(icon_file_id);
        dest.writeString(content);
        dest.writeString(allergen_ids);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value into the wrong field.
     */
    protected DBProductModel(Parcel in) {
        super(in);
        account_id = in.readInt();
        code = in.readString();
        slug = in.readString();
        name = in.readString();
        activated_at = in.readString();
        sku = in.readString();
        price = in.readDouble();
        stock_quantity = in.readInt();
        unit_id = in.readInt();
        product_type_id = in.readInt();
        product_group_id = in.readInt();
        product_category_id = in.readInt();
        icon_file_id = in.readInt();
        content = in.readString();
        allergen_ids = in.readString();
    }

    public static final Creator<DBProductModel> CREATOR = new Creator<DBProductModel>() {
        @Override
        public DBProductModel createFromParcel(Parcel in) {
            return new DBProductModel(in);
        }

        @Override
        public DBProductModel[] newArray(int size) {
            return new DBProductModel[size];
        }
    };
}
