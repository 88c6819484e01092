/*
 * Holds one kiosk record from the server JSON, and it can only be built through the static parse
 * because the constructor is private. parse hands the raw object to BaseServerModel, then copies
 * each kiosk key into a public field. Last, it parses the nested "outlet" object through
 * ServerOutletModel.parse, which in turn parses its branch, so one call builds the kiosk, outlet
 * and branch chain. This class has no list parser and no conversion to a DB model.
 */
package com.tortalio.kiosk.model.server;

import com.tortalio.kiosk.api.json.JSONReader;

import org.json.JSONObject;

public class ServerKioskModel extends BaseServerModel {
	public String content;
    public int user_id;
    public int account_id;
    public String name;
    public String access_code;
    public String udid;
    public String mac_wifi;
    public String mac_lan;
    public String _package;
    public String version_code;
    public String version_name;
    public String api_token;
    public String push_token;
    public String assigned_at;
    public String online_at;
    public String ip;
    public String latitude;
    public String longitude;
    public String system_info;
    public String metadata;
    public int outlet_id;
    
    /**
     * The nested outlet is built from the "outlet" key, while outlet_id is read from its own key,
     * so the two are not checked against each other.
     */
    public ServerOutletModel outlet;

	private ServerKioskModel(JSONObject jsonData) {
		super(jsonData);
	}

	public static ServerKioskModel parse(JSONObject jsonData) {
		// A null input gives a null model rather than an empty one, so callers have to check the
		// result.
		if (jsonData == null)
			return null;

		ServerKioskModel model = new ServerKioskModel(jsonData);

		model.content 			= JSONReader.getString(jsonData, "content");
		model.user_id 			= JSONReader.getInt(jsonData, "user_id");
		model.account_id 		= JSONReader.getInt(jsonData, "account_id");
		model.name 				= JSONReader.getString(jsonData, "name");
		model.access_code 		= JSONReader.getString(jsonData, "access_code");
		model.udid 				= JSONReader.getString(jsonData, "udid");
		model.mac_wifi 			= JSONReader.getString(jsonData, "mac_wifi");
		model.mac_lan 			= JSONReader.getString(jsonData, "mac_lan");
		// The JSON key is "package", which is a reserved word in Java, so the field carries a
		// leading underscore.
		model._package 			= JSONReader.getString(jsonData, "package");
		model.version_code	 	= JSONReader.getString(jsonData, "version_code");
		model.version_name 		= JSONReader.getString(jsonData, "version_name");
		model.api_token 		= JSONReader.getString(jsonData, "api_token");
		model.push_token 		= JSONReader.getString(jsonData, "push_token");
		model.assigned_at 		= JSONReader.getString(jsonData, "assigned_at");
		model.online_at 		= JSONReader.getString(jsonData, "online_at");
		model.ip	 			= JSONReader.getString(jsonData, "ip");
		model.latitude 			= JSONReader.getString(jsonData, "latitude");
		model.longitude 		= JSONReader.getString(jsonData, "longitude");
		model.system_info 		= JSONReader.getString(jsonData, "system_info");
		model.metadata 			= JSONReader.getString(jsonData, "metadata");
		model.outlet_id 		= JSONReader.getInt(jsonData, "outlet_id");

		model.outlet = ServerOutletModel.parse(JSONReader.getJSONObject(jsonData, "outlet"));

		return model;
	}
}
