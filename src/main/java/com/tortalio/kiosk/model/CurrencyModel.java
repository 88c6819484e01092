/*
 * Holds one currency record parsed from a JSON response string, including its nested country, or
 * builds a fixed dirham default.
 */
package com.tortalio.kiosk.model;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class CurrencyModel {
    public int id;
    public String title;
    public String currency_code_iso;
    public String[] unicodes_hex;
    public String preferred_rank;
    public int country_id;
    public CountryModel country;

    private CurrencyModel() {
    }

    /**
     * If the response yields no JSON object, the model keeps its default values. country comes
     * from CountryModel.parse, which returns a blank model for a null object, so country is never
     * null here.
     */
    public static CurrencyModel parse(String response) {
        CurrencyModel model = new CurrencyModel();
        JSONObject jsonObject = JSONReader.getJSONObject(response);
        if (jsonObject != null) {
            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.currency_code_iso = JSONReader.getString(jsonObject, "currency_code_iso");
            model.unicodes_hex = JSONReader.getStrArr(JSONReader.getJSONArray(jsonObject, "unicodes_hex"));
            model.preferred_rank = JSONReader.getString(jsonObject, "preferred_rank");
            model.country_id = JSONReader.getInt(jsonObject, "country_id");
            model.country = CountryModel.parse(JSONReader.getJSONObject(jsonObject, "country"));
        }
        return model;
    }

    /**
     * Leaves preferred_rank null and country_id 0, even though the attached country has id 1.
     * unicodes_hex is an empty array, not null.
     */
    public static CurrencyModel getDubaiCurrency() {
        CurrencyModel model = new CurrencyModel();
        model.id = 1;
        model.title = "United Arab Emirates Dirham";
        model.currency_code_iso = "AED";
        model.unicodes_hex = new String[0];
        model.country = CountryModel.getDubaiCountry();
        return model;
    }

}
