/*
 * Keeps the app's door keys in one private SharedPreferences file and opens Salto locks with them.
 * The store holds a string set of raw key strings under Constants.doorlist, their count under
 * Constants.NUM_KEY, and a flag under Constants.KEY_TYPE_BLE that records which save method wrote
 * them. Every read parses the raw strings again through SoftwareKey. getKeyStringList and
 * getDoorKey first run updateKeyList, which rewrites the store without expired keys, so their
 * results hold no expired key. checkinDevice does not use the store: it takes a raw key and
 * returns a bolts Task that finishes when the lock SDK reports back.
 */
package com.calnevio.gpch.android.checkin;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.oblevex.justinmobile.sdk.ble.IMasterDeviceManagerResultAndDiscoverCallback;
import com.oblevex.justinmobile.sdk.ble.MasterDeviceManagerApi;
import com.oblevex.justinmobile.sdk.exceptions.SaltoException;
import com.oblevex.justinmobile.sdk.model.SaltoAccessKey;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to manage stored door keys and Salto lock opening
 */
public class KeyManager {

    public static final String TAG = "KeyManager";

    /**
     * Shared instance built on the first getInstance call; it keeps the context given then, and
     * contexts passed on later calls are ignored.
     */
    public static KeyManager mInstance;

    public Context mContext;

    public KeyManager(Context context){
        mContext = context;
    }

    public static KeyManager getInstance(Context context){
        if(mInstance==null) mInstance = new KeyManager(context);
        return mInstance;
    }

    /**
     * Stores this key as the only one, replacing any earlier set, and clears the BLE flag so that
     * removeKey may remove it. Returns false and writes nothing when the key has already expired;
     * for example, an expiry of 100 seconds gives 100000 ms, which is below the current time.
     * Expiry values 0 and -1 pass this check, as SoftwareKey.getExpiryTimeMillis shows.
     */
    public boolean saveDoorKey(String softwareKey){
        SharedPreferences sharedPref = mContext.getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        SoftwareKey key = new SoftwareKey(softwareKey);
        if(key.getExpiryTimeMillis()<System.currentTimeMillis()) return false;
        Set<String> mySet = new HashSet<>();
        mySet.add(softwareKey);
        editor.putStringSet(Constants.doorlist,mySet);
        editor.putInt(Constants.NUM_KEY,mySet.size());
        editor.putBoolean(Constants.KEY_TYPE_BLE,false);
        editor.commit();
        return true;
    }

    /**
     * Same as saveDoorKey, except that the BLE flag is set, which makes removeKey leave this key
     * in place.
     */
    public boolean saveBLEDoorKey(String softwareKey){
        SharedPreferences sharedPref = mContext.getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        SoftwareKey key = new SoftwareKey(softwareKey);
        if(key.getExpiryTimeMillis()<System.currentTimeMillis()) return false;
        Set<String> mySet = new HashSet<>();
        mySet.add(softwareKey);
        editor.putStringSet(Constants.doorlist,mySet);
        editor.putInt(Constants.NUM_KEY,mySet.size());
        editor.putBoolean(Constants.KEY_TYPE_BLE,true);
        editor.commit();
        return true;
    }

    public void removeKey(){
        SharedPreferences sharedPref = mContext.getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE);
        // Keys saved through saveBLEDoorKey stay; only keys written by saveDoorKey are removed.
        if(sharedPref.getBoolean(Constants.KEY_TYPE_BLE,false)){
            return;
        }
        SharedPreferences.Editor editor = sharedPref.edit();
        Set<String> myset = sharedPref.getStringSet(Constants.doorlist, new HashSet<String>());
        myset.clear();
        // With the entry gone, later reads fall back to an empty set; the BLE flag keeps its
        // value.
        editor.remove(Constants.doorlist);
        editor.putInt(Constants.NUM_KEY,0);
        editor.commit();
    }

    /**
     * Each call costs one updateKeyList write plus one parse per stored key, and returns a fresh
     * set that the caller may change.
     */
    public Set<SoftwareKey> getKeyList(){
        Set<SoftwareKey> mKeyList = new HashSet<>();
        Set<String> stringList = getKeyStringList();
        for(String s : stringList){
            mKeyList.add(new SoftwareKey(s));
        }
        return mKeyList;
    }

    public Set<String> getKeyStringList(){
        updateKeyList();
        SharedPreferences sharedPref = mContext.getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE);
        // Copied so that callers get a set they can change without touching the one
        // SharedPreferences hands out.
        return new HashSet<>(sharedPref.getStringSet(Constants.doorlist,new HashSet<String>()));
    }


    /**
     * Returns the first unexpired key whose door id equals doorID, or null if there is none; with
     * several matches, HashSet order decides which one is returned. doorID must not be null,
     * because isKeyOf calls equals on it.
     */
    public SoftwareKey getDoorKey(String doorID){
        updateKeyList();
        SharedPreferences sharedPref = mContext.getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE);
        Set<String> mySet = new HashSet<String>(sharedPref.getStringSet(Constants.doorlist, new HashSet<String>()));
        for(String key : mySet){
            SoftwareKey softwareKey = new SoftwareKey(key);
            if(softwareKey.isKeyOf(doorID)){
                return softwareKey;
            }
        }
        return null;
    }

    /**
     * Remove Expired Keys
     */

    public final void updateKeyList(){
        // Compares in seconds: a key stays while its expiry second is after the current second, so
        // a key expiring at second 100 is dropped once the clock reads 100 or more. The store and
        // NUM_KEY are rewritten even when nothing has expired.
        SharedPreferences sharedPref = mContext.getSharedPreferences( Constants.preferece_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        Set<String> mySet = new HashSet<String>(sharedPref.getStringSet(Constants.doorlist, new HashSet<String>()));
        Set<String> newSet = new HashSet<String>();
        for(String key : mySet){
            SoftwareKey softwareKey = new SoftwareKey(key);

            // Both values feed only the log line; the test below computes them again.
            long exipry = softwareKey.getExpiryTimeSec();
            long current = System.currentTimeMillis()/1000;


            if(softwareKey.getExpiryTimeSec()>System.currentTimeMillis()/1000){
                newSet.add(key);
            }else{
                GLog.GlogText(TAG, "Expiry "+exipry+" - Now "+current);
            }
        }
        editor.putStringSet(Constants.doorlist,newSet);
        editor.putInt(Constants.NUM_KEY,newSet.size());
        editor.commit();
    }


    /**
     * Created on the first checkinDevice call and reused on later calls.
     */
    public MasterDeviceManagerApi mMasterDeviceManagerApi;

    /**
     * Starts one lock opening with a raw key string. The returned Task completes once: with a null
     * result when the SDK calls onSuccess, whatever the code, or with an error on onFailure or
     * when setting up the call throws. Chain on the Task; the lock is not open when this method
     * returns.
     */
    public Task<Object> checkinDevice(String softwareKey){
        final TaskCompletionSource<Object> taskCompletion = new TaskCompletionSource<>();
        try
        {
            if(mMasterDeviceManagerApi==null) mMasterDeviceManagerApi = new MasterDeviceManagerApi(mContext);
            SaltoAccessKey saltoAccessKey = new SaltoAccessKey(softwareKey);
            mMasterDeviceManagerApi.startLockOpening(saltoAccessKey, new IMasterDeviceManagerResultAndDiscoverCallback() {
                @Override
                public void onPeripheralFound() {
                    GLog.GlogText(TAG,"Peripheral Found");
                }

                @Override
                public void onSuccess(int peripheralCode) {
                    GLog.GlogText(TAG,"Success");
                    String status = "";
                    // Only codes 1 and 2 produce a message; any other code still completes the
                    // Task successfully, with no toast.
                    if (peripheralCode == 2) {
                        status = "Access rejected";
                    } else if (peripheralCode == 1) {
                        status = "Access granted";
                    }
                    if (status.length() != 0) {
                        Toast.makeText(mContext, status, Toast.LENGTH_LONG).show();
                    }
                    GLog.GlogText(TAG,"Status : "+status);
                    taskCompletion.setResult(null);
                }

                @Override
                public void onFailure(SaltoException e) {
                    GLog.GlogText(TAG, "Salto Wallreader : " + e.getMessage());
                    Toast.makeText(mContext, "Salto Wallreader: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    // The Task's error is a generic exception; the SDK's message appears only in
                    // the log and the toast.
                    taskCompletion.setError(new Exception("error"));
                }
            });
        }catch(SaltoException exception) {
            // A failure while building the access key or starting the opening fails the Task
            // before this method returns.
            taskCompletion.setError(exception);
            GLog.GlogText(TAG, "Salto Wallreader : " + exception.getMessage());
            Toast.makeText(mContext, "Salto Wallreader: " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }
        catch(Exception exception) {
            // Any other exception is handled the same way, so this method does not throw.
            taskCompletion.setError(exception);
            GLog.GlogText(TAG, "Salto Wallreader : " + exception.getMessage());
            Toast.makeText(mContext, "Salto Wallreader: " + exception.getMessage(), Toast.LENGTH_LONG).show();
        }
        return taskCompletion.getTask();
    }

}
