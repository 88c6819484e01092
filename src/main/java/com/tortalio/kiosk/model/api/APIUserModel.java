/*
 * Parses a customer lookup response: the customer, wallet balance and customer group details from
 * "data". toString() lists these parsed fields but leaves out the inherited status fields.
 */
package com.tortalio.kiosk.model.api;

import com.tortalio.kiosk.api.json.JSONReader;
import com.tortalio.kiosk.model.server.ServerCustomerModel;

import org.json.JSONObject;

/**
 * @summary API user model
 */
public class APIUserModel extends APIBaseModel {
    public ServerCustomerModel customer;
    public double wallet_balance;
    public String customer_group_path;
    public String customer_group_branch_name;

    public APIUserModel(String result) {
        super(result, true);
    }

    @Override
    protected void parse() {
        final JSONObject jData = JSONReader.getJSONObject(jResult, "data");
        customer = ServerCustomerModel.parse(JSONReader.getJSONObject(jData, "customer"));
        // Balance is a double, taken as-is from the response.
        wallet_balance = JSONReader.getDouble(jData, "wallet_balance");
        customer_group_path = JSONReader.getString(jData, "customer_group_path");
        customer_group_branch_name = JSONReader.getString(jData, "customer_group_branch_name");
    }

    @Override
    public String toString() {
        return "APIUserModel{" +
                "customer=" + customer +
                ", wallet_balance=" + wallet_balance +
                ", customer_group_path='" + customer_group_path + '\'' +
                ", customer_group_branch_name='" + customer_group_branch_name + '\'' +
                '}';
    }
}
