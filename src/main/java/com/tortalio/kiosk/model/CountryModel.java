/*
 * Holds one country record, either parsed from a JSON object or built as a fixed United Arab
 * Emirates default. The private constructor leaves these two factories as the only ways to create
 * one.
 */
package com.tortalio.kiosk.model;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class CountryModel {
    public int id;
    public String title;
    public String country_codes_iso2;
    public String country_codes_iso3;
    public int dial_code;

    private CountryModel() {
    }

    /**
     * A null object yields a model with id and dial_code 0 and null strings, not a null model.
     */
    public static CountryModel parse(JSONObject jsonObject) {
        CountryModel model = new CountryModel();
        if (jsonObject != null) {
            model.id = JSONReader.getInt(jsonObject, "id");
            model.title = JSONReader.getString(jsonObject, "title");
            model.country_codes_iso2 = JSONReader.getString(jsonObject, "country_codes_iso2");
            model.country_codes_iso3 = JSONReader.getString(jsonObject, "country_codes_iso3");
            model.dial_code = JSONReader.getInt(jsonObject, "dial_code");
        }
        return model;
    }

    public static CountryModel getDubaiCountry() {
        CountryModel model = new CountryModel();
        model.id = 1;
        model.title = "United Arab Emirates (UAE)";
        model.country_codes_iso2 = "AE";
        model.country_codes_iso3 = "784";
        model.dial_code = 971;
        return model;
    }
}
