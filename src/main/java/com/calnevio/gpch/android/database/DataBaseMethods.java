/*
 * Static helpers over the shared DataBaseHelper: insert and update the "user" table, and insert,
 * fetch and delete "door_log" rows grouped by door id. Each method opens the helper's single
 * gtripDB handle, works on it, and closes it before returning. Because every open replaces that
 * shared field and every close ends it, one method must finish before another starts.
 * fetchLogDataOfKeys and clearForKey use the same '#' splitting of door ids, so the rows the
 * upload task fetches match the rows it later deletes.
 */
package com.calnevio.gpch.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.util.HashMap;
import java.util.Set;

public class DataBaseMethods {

    /**
     * user_id is UNIQUE, so inserting an existing id fails and SQLiteDatabase.insert returns -1.
     * handleUserData checks for the id first for this reason.
     */
    public static void insertUserData(Context context, ContentValues values) {
        Utils.SOP("====insert");
        DataBaseHelper.getInstance(context).openDataBase(
                SQLiteDatabase.OPEN_READWRITE);
        DataBaseHelper.getInstance(context).gtripDB.insert("user", null, values);
        DataBaseHelper.getInstance(context).close();
    }

    public static void insertLogData(Context context, ContentValues values){
        Utils.SOP("====insert");
        DataBaseHelper.getInstance(context).openDataBase(
                SQLiteDatabase.OPEN_READWRITE);
        DataBaseHelper.getInstance(context).gtripDB.insert("door_log", null, values);
        DataBaseHelper.getInstance(context).close();
    }

    /**
     * Returns null when there are no keys or no user id is stored in preferences. Otherwise it
     * returns a map from each key's full door id to its logs. Keys with no matching rows are left
     * out of the map.
     */
    public static HashMap<String,LogData> fetchLogDataOfKeys(Context context, Set<SoftwareKey> keys){
        SharedPreferences preferences = context.getSharedPreferences(Constants.preferece_name,Context.MODE_PRIVATE);
        if(keys.size()<1 || preferences.getString(Constants.userId, "").equals(""))
            return null;
        
        // Must run before the read-only open below, because fetchUserData opens and closes the
        // shared handle itself. In the other order, its close would end the handle this loop reads
        // from.
        Bundle userData = fetchUserData(context,preferences.getString(Constants.userId, ""));
        HashMap<String,LogData> data = new HashMap<>();
        DataBaseHelper.getInstance(context).openDataBase(SQLiteDatabase.OPEN_READONLY);
        for(SoftwareKey key:keys){
            String query = "select * from door_log where doorid=?";
            Cursor cursor = DataBaseHelper.getInstance(context).gtripDB.rawQuery(query, new String[]{key.getmDoorId()});
            LogData dataForKey = new LogData();
            while (cursor.moveToNext()) {
                // Each row becomes a log carrying the logged-in user's name from the user table,
                // the fixed string "3.1.11", and the company stored in preferences. The name is
                // null if no user row matched.
                dataForKey.addLog(new LogData.Log(cursor.getString(cursor.getColumnIndex("name")),cursor.getString(cursor.getColumnIndex("user_id")),
                        cursor.getString(cursor.getColumnIndex("agentid")),cursor.getString(cursor.getColumnIndex("timestamp")),
                        cursor.getString(cursor.getColumnIndex("doorid")),userData.getString("name"), "3.1.11", preferences.getString(Constants.company,"")));
            }
            cursor.close();

            // a door id may combine several door ids separated by '#'
            String[] tieredKeys = key.getmDoorId().split("#");
            // Example: the door id "A#B" is queried as "A#B", then as "A" and "B", and all matches
            // are merged under "A#B". An id without '#' splits into one part and is not queried
            // again.
            if(tieredKeys.length>1){
                for(int i=0;i<tieredKeys.length;i++){
                    cursor = DataBaseHelper.getInstance(context).gtripDB.rawQuery(query, new String[]{tieredKeys[i]});
                    while (cursor.moveToNext()) {
                        dataForKey.addLog(new LogData.Log(cursor.getString(cursor.getColumnIndex("name")),cursor.getString(cursor.getColumnIndex("user_id")),
                                cursor.getString(cursor.getColumnIndex("agentid")),cursor.getString(cursor.getColumnIndex("timestamp")),
                                cursor.getString(cursor.getColumnIndex("doorid")),userData.getString("name"),"3.1.11",preferences.getString(Constants.company,"")));
                    }
                    cursor.close();
                }
            }
            // Only keys that collected at least one log are added, which is why the upload task
            // treats a missing entry as nothing to send.
            if(dataForKey.getLogs().size()>0)
                data.put(key.getmDoorId(), dataForKey);
        }
        DataBaseHelper.getInstance(context).close();
        return data;
    }

    /**
     * Deletes rows with the same door ids that fetchLogDataOfKeys reads, including each
     * '#'-separated part. An empty set returns before the database is opened.
     */
    public static void clearForKey(Context context, Set<SoftwareKey> keys){
        if(keys.size()<1)
            return;
        DataBaseHelper.getInstance(context).openDataBase(SQLiteDatabase.OPEN_READWRITE);
        for(SoftwareKey key:keys){
            String query = "delete from door_log where doorid=?";
            DataBaseHelper.getInstance(context).gtripDB.execSQL(query, new Object[]{key.getmDoorId()});

            String[] tieredKeys = key.getmDoorId().split("#");
            if(tieredKeys.length>1){
                for(int i=0;i<tieredKeys.length;i++){
                    DataBaseHelper.getInstance(context).gtripDB.execSQL(query, new Object[]{tieredKeys[i]});
                }
            }
        }
        DataBaseHelper.getInstance(context).close();
    }

    /**
     * New user ids are inserted in full. For an existing id, only contact, type, linkage, status
     * and agent fields are overwritten, and the name, passport and picture columns keep their
     * stored values.
     */
    public static void handleUserData(Context context, ContentValues values){
        if(!checkDuplicateData(context,"user","user_id",values.getAsString("user_id"))){
            insertUserData(context,values);
            GLog.GlogText("handleUserData","handleUserData111");
        }else{
            GLog.GlogText("handleUserData","handleUserData222");
            ContentValues theValues = new ContentValues();
            theValues.put("email", values.getAsString("email"));
            theValues.put("type", values.getAsString("type"));
            theValues.put("phone", values.getAsString("phone"));
            theValues.put("address", values.getAsString("address"));
            theValues.put("postal", values.getAsString("postal"));
            theValues.put("linkage", values.getAsString("linkage"));
            theValues.put("status", values.getAsString("status"));
            theValues.put("agentid", values.getAsString("agentid"));
            updateLoginUserData(context,theValues,values.getAsString("user_id"));
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no user has selectedID.
     */
    public static int updateLoginUserData(Context context,ContentValues values,String selectedID) {
        Utils.SOP("====update");
        DataBaseHelper.getInstance(context).openDataBase(
                SQLiteDatabase.OPEN_READWRITE);
        int res = DataBaseHelper.getInstance(context).gtripDB.update("user",
                values,
                "user_id = ? ", new String[] { selectedID});
        DataBaseHelper.getInstance(context).close();
        return res;
    }

    /*
     * check weather table contains DUPLICATE ROw or not
     */
    public static boolean checkDuplicateData(Context context, String tableName,
                                             String whereCon, String dataToCheck) {
        // Only the value is bound as a parameter; the table and column names are joined into the
        // SQL text. The result is true if at least one row matches.
        boolean isWordAlreadyAdded = false;
        DataBaseHelper.getInstance(context).openDataBase(SQLiteDatabase.OPEN_READONLY);
        Cursor cursor;
        cursor = DataBaseHelper.getInstance(context).gtripDB
                .rawQuery(
                        "select * from "+tableName+" where "+whereCon+" = ?", new String[]{String.valueOf(dataToCheck)});
        if (cursor.moveToFirst()) {
            // Writes the second column of the first match to the log.
            Utils.SOP("data=====" + cursor.getString(1));
            isWordAlreadyAdded = true;
            DataBaseHelper.getInstance(context).close();
        } else {
            isWordAlreadyAdded = false;
            DataBaseHelper.getInstance(context).close();
        }
        cursor.close();
        return isWordAlreadyAdded;
    }

    /**
     * Returns a Bundle with a subset of the user's columns. The Bundle is empty when no row
     * matches. Because user_id is unique, the do-while loop runs at most once.
     */
    public static Bundle fetchUserData(Context context, String userId) {
        DataBaseHelper.getInstance(context).openDataBase(SQLiteDatabase.OPEN_READONLY);
        Cursor cursor;
        cursor = DataBaseHelper.getInstance(context)
                .gtripDB
                .rawQuery(
                        "select * from user where user_id=?",
                        new String[]{String.valueOf(userId)});
        Bundle bundle = new Bundle();
        if (cursor.moveToFirst()) {
            do {
                Utils.SOP("=========" + cursor.getString(cursor.getColumnIndex("name")));
                bundle.putString("name",cursor.getString(cursor.getColumnIndex("name")));
                bundle.putString("email",cursor.getString(cursor.getColumnIndex("email")));
                bundle.putString("pasport_id", cursor.getString(cursor.getColumnIndex("pasport_id")));
                bundle.putString("country", cursor.getString(cursor.getColumnIndex("country")));
                bundle.putString("gender",cursor.getString(cursor.getColumnIndex("gender")));
                bundle.putString("dob", cursor.getString(cursor.getColumnIndex("dob")));
                bundle.putString("pob", cursor.getString(cursor.getColumnIndex("pob")));
                bundle.putString("issue_date",cursor.getString(cursor.getColumnIndex("issue_date")));
                bundle.putString("exp_date",cursor.getString(cursor.getColumnIndex("exp_date")));
                bundle.putString("issue_auth",cursor.getString(cursor.getColumnIndex("issue_auth")));
                bundle.putString("notification", cursor.getString(cursor.getColumnIndex("notification")));
                bundle.putString("currency",cursor.getString(cursor.getColumnIndex("currency")));
                bundle.putString("user_pic",cursor.getString(cursor.getColumnIndex("user_pic")));
                bundle.putString("doc_pic",cursor.getString(cursor.getColumnIndex("doc_pic")));
            } while (cursor.moveToNext());
        }
        DataBaseHelper.getInstance(context).close();
        cursor.close();

        return bundle;
    }
}
