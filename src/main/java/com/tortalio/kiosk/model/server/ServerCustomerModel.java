/*
 * Parses customer records from server JSON, singly or as an array, keeping the customer's content
 * column as raw JSON text. getContent parses that text on first use into a Content holding a
 * Profile with date of birth, phone and gender, and caches it. The toString methods nest, so
 * printing a customer also prints its content and profile.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCustomerModel extends BaseServerModel {
    public String content;
    public String name;
    public String accessid;
    private Content mContent;

    private ServerCustomerModel(JSONObject jObj) {
        super(jObj);
    }

    public static ArrayList<ServerCustomerModel> parses(String json) {
        return parses(JSONReader.getJSONArray(json));
    }

    /**
     * Returns null for a null or empty array rather than an empty list; otherwise one model per
     * element, in array order.
     */
    public static ArrayList<ServerCustomerModel> parses(JSONArray jArray) {
        if (jArray != null) {
            int count = jArray.length();
            if (count >= 1) {
                ArrayList<ServerCustomerModel> list = new ArrayList<ServerCustomerModel>(count);
                for (int i = 0; i < count; i++) {
                    ServerCustomerModel item = parse(JSONReader.getJSONObject(jArray, i));
                    list.add(item);
                }
                return list;
            }
        }
        return null;
    }

    public static ServerCustomerModel parse(String json) {
        return parse(JSONReader.getJSONObject(json));
    }

    public static ServerCustomerModel parse(JSONObject jObj) {
        ServerCustomerModel model = new ServerCustomerModel(jObj);
        model.content = JSONReader.getString(jObj, "content");
        model.name = JSONReader.getString(jObj, "name");
        model.accessid = JSONReader.getString(jObj, "accessid");
        return model;
    }

    /**
     * Parses content once and caches the result; changes made to content afterwards are not seen.
     */
    public Content getContent() {
        if (mContent == null) {
            mContent = Content.parse(content);
        }
        return mContent;
    }

    /**
     * Calls getContent, so printing a customer parses and caches its content if that has not
     * happened yet.
     */
    @Override
    public String toString() {
        return "ServerCustomerModel{" +
                "content='" + content + '\'' +
                ", name='" + name + '\'' +
                ", accessid='" + accessid + '\'' +
                ", mContent=" + getContent() +
                '}';
    }

    public static class Content {
        public Profile profile;

        private Content() {
        }

        public static Content parse(String json) {
            Content content = new Content();
            JSONObject jObj = JSONReader.getJSONObject(json);
            // The profile sits under the "profile" key of the content JSON, and that lookup's
            // result is passed to Profile.parse as it is.
            JSONObject jObjProfile = JSONReader.getJSONObject(jObj, "profile");
            content.profile = Profile.parse(jObjProfile);
            return content;
        }

        @Override
        public String toString() {
            return "Content{" +
                    "profile=" + profile +
                    '}';
        }
    }

    public static class Profile {
        public String dob;
        public String phone;
        public String gender;

        private Profile() {
        }

        public static Profile parse(JSONObject jObj) {
            Profile profile = new Profile();
            profile.dob = JSONReader.getString(jObj, "dob");
            profile.phone = JSONReader.getString(jObj, "phone");
            profile.gender = JSONReader.getString(jObj, "gender");
            return profile;
        }

        @Override
        public String toString() {
            return "Profile{" +
                    "dob='" + dob + '\'' +
                    ", phone='" + phone + '\'' +
                    ", gender='" + gender + '\'' +
                    '}';
        }
    }

}
