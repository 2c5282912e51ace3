/*
 * Parses one raw door key string into fields for KeyManager and other readers. Three formats are
 * accepted: JSON with a non-empty key_version (parseJSONObject), other JSON with camelCase names
 * (parseJSONString), and a plain string with six underscore-separated parts (parseOldString). The
 * constructor tries JSON first and uses the underscore format only when the text is not JSON at
 * all. Expiry is held in seconds, and the two expiry getters turn the special values 0 and -1 into
 * times relative to now.
 */
package com.calnevio.gpch.android.checkin;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareKey {

    public String mDoorName;
    public String mDoorKey;
    public String mDoorId;
    /**
     * In seconds, as the getters show: 0 means just after now and -1 means one year from now.
     */
    public long expiryTime;
    public String keyContact;
    public String mAgentId;
    public String mDropboxToken;
    public int mFailClose;
    /**
     * 2 for key_version JSON, the keyType field (0 if missing) for other JSON, and 0 for the
     * underscore format.
     */
    public int keyType;

    /**
     * Null unless the camelCase JSON has a wifiInfo array.
     */
    public List<WifiInfo> mWifiInfoList;
    public JungAccount mJungAccount;
    public String mFullString;

    public String bookingNumber;

    /**
     * If the text is JSON but parsing fails partway, for example because a wifiInfo entry lacks a
     * field, the key keeps the fields set before the failure and the underscore parser is not
     * tried.
     */
    public SoftwareKey(String fullString){
        try {
            mFullString = fullString;
            parseJSONString(fullString);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                new JSONObject(fullString);
            } catch (JSONException notJson) {
                parseOldString(fullString);
            }
        }
    }

    public final void parseJSONObject(JSONObject object) {
        mFullString = object.toString();
        object.optString("key_version");
        mAgentId = object.optString("agent_id");
        mDoorId = object.optString("door_id");
        mDoorName = object.optString("door_name");
        mDoorKey = object.optString("door_key");
        // Any other value, including a missing one, gives 0.
        boolean failClose = object.optString("beacon_fail_action").equalsIgnoreCase("FAIL_CLOSE");
        mFailClose = failClose ? 1 :0;
        keyContact = object.optString("key_contact");
        expiryTime = object.optLong("key_expiry_date");
        object.optLong("key_start_date");
        mDropboxToken = object.optString("dropbox_key");
        keyType = 2;
        object.optBoolean("keyReady");
        bookingNumber = object.optString("booking_number");

        // Always built here, with empty strings for missing fields; in the camelCase format it can
        // stay null.
        mJungAccount = new JungAccount(object.optString("in_room_user_name"),
                object.optString("in_room_user_password"),object.optString("in_room_actual_room_number"));
    }

    public String getmDoorName(){
        return mDoorName;
    }

    /**
     * Exact, case-sensitive match on the door id; doorID must not be null.
     */
    public boolean isKeyOf(String doorID){

        return doorID.equals(mDoorId);
    }

    public String getKeyContact(){
        return keyContact;
    }

    public long getExpiryTimeMillis(){
        // With 0, the result is a little after now, so saveDoorKey's expiry check passes;
        // otherwise seconds become milliseconds, so 100 gives 100000.
        if(expiryTime==0) return System.currentTimeMillis()+3600L;
        if(expiryTime==-1) return new DateTime().plusYears(1).getMillis();
        return expiryTime*1000;
    }

    public long getExpiryTimeSec(){
        // Same special cases as getExpiryTimeMillis, in seconds; updateKeyList compares this value
        // with the current second.
        if(expiryTime==0) return (System.currentTimeMillis()+3600L)/1000;
        if(expiryTime==-1) return new DateTime().plusYears(1).getMillis()/1000;
        return expiryTime;
    }

    public String getmDoorId(){
        return mDoorId;
    }

    public String getmAgentId(){
        return mAgentId;
    }

    public boolean isFailClose(){
        return mFailClose==1;
    }

    public String getmDropboxToken(){ return mDropboxToken;}

    public List<WifiInfo> getmWifiInfoList(){
        return mWifiInfoList;
    }

    public JungAccount getJungAccount(){
        return mJungAccount;
    }

    public final void parseJSONString(String jsonString) throws JSONException {
        JSONObject keyObj = new JSONObject(jsonString);
        // optString gives an empty string for a missing name, so only a present, non-empty
        // key_version selects the newer parser.
        if(!keyObj.optString("key_version").isEmpty()){
            parseJSONObject(keyObj);
            return;
        }
        mAgentId = keyObj.optString("agentId");
        mDoorId = keyObj.optString("doorId");
        mDoorName = keyObj.optString("doorName");
        mDoorKey = keyObj.optString("doorKey");
        mFailClose = keyObj.optInt("failClose");
        keyContact = keyObj.optString("keyContact");
        expiryTime = keyObj.optLong("expiryTime");
        keyObj.optLong("startTime");
        mDropboxToken = keyObj.optString("dropboxToken");
        keyObj.optString("keyVersion");
        keyType = keyObj.optInt("keyType");
        keyObj.optBoolean("keyReady");
        JSONObject jungObj = keyObj.optJSONObject("jung");
        // getString throws when the password is missing, which ends parsing at this point.
        if(jungObj!=null && !jungObj.optString("username").isEmpty()) {
            mJungAccount = new JungAccount(jungObj.getString("username"), jungObj.getString("password"),jungObj.optString("client"));
        }
        JSONArray wifiArray = keyObj.optJSONArray("wifiInfo");
        if(wifiArray!=null) {
            mWifiInfoList = new ArrayList<>();
            // Each entry needs all three fields; a missing field throws and stops the loop.
            for (int i = 0; i < wifiArray.length(); i++) {
                JSONObject wifi = wifiArray.getJSONObject(i);

                mWifiInfoList.add(new WifiInfo(wifi.getString("wifiName"), wifi.getString("jungUsername"), wifi.getString("jungPassword")));
            }
        }
    }

    /**
     * Example: "A1_D2_Lobby_K3_100_C4" gives agent A1, door D2, name Lobby, door key K3, expiry
     * 100 seconds and contact C4. Fewer than six parts, or a non-numeric fifth part, throws, and
     * an underscore inside a field shifts every later field.
     */
    public final void parseOldString(String fullString){
        String[] parts = fullString.split("_");
        mAgentId = parts[0];
        mDoorId = parts[1];
        mDoorName = parts[2];
        mDoorKey = parts[3];
        expiryTime = Long.parseLong(parts[4]);
        keyContact = parts[5];
        keyType = 0;
    }

    public int getKeyType(){ return keyType; }

    public String getmDoorKey() {
        return mDoorKey;
    }

    public String getmFullString(){ return mFullString; }

    /**
     * Inner class, so each instance belongs to the SoftwareKey that parsed it.
     */
    public class JungAccount{
        public String jungUsername;
        public String jungPassword;
        public String jungClient;

        public JungAccount(String jungUsername,String jungPassword,String jungClient){
            this.jungUsername = jungUsername;
            this.jungPassword = jungPassword;
            this.jungClient = jungClient;
        }

        public String getJungUsername(){
            return jungUsername;
        }

        public String getJungPassword(){
            return jungPassword;
        }

        public String getJungClient(){return jungClient;}
    }

    public class WifiInfo{
        public String wifiUsername;
        public String wifiPassword;
        public String wifiName;

        /**
         * The parameter order is name, then username, then password, which differs from the field
         * order.
         */
        public WifiInfo(String wifiName,String wifiUsername,String wifiPassword){
            this.wifiName = wifiName;
            this.wifiUsername = wifiUsername;
            this.wifiPassword = wifiPassword;
        }

        public String getWifiName() {
            return wifiName;
        }

        public String getWifiUsername(){
            return wifiUsername;
        }

        public String getWifiPassword(){
            return wifiPassword;
        }
    }

    public String getBookingNumber(){
        return bookingNumber;
    }

}
