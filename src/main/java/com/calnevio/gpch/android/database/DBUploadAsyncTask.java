/*
 * Uploads locally stored door-access log rows to each software key's Dropbox account, then deletes
 * the rows that were handled. onPreExecute groups the rows by door id through
 * DataBaseMethods.fetchLogDataOfKeys. doInBackground merges each key's logs into one JSON file in
 * that account's root folder and records finished keys in successfulKeySet. onPostExecute passes
 * that set to DataBaseMethods.clearForKey. HostRequestor sends every SDK HTTP call through
 * Constants.host before handing it to the standard requestor.
 */
package com.calnevio.gpch.android.database;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.UploadBuilder;
import com.dropbox.core.v2.files.WriteMode;
import com.google.gson.Gson;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.checkin.KeyManager;
import com.calnevio.gpch.android.checkin.SoftwareKey;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUploadAsyncTask extends AsyncTask<Void,Void,String> {
    public Context context;
    public Set<SoftwareKey> keySet;
    /**
     * Keys whose door_log rows may be deleted when the task ends: keys whose upload finished, plus
     * keys with no rows or no token.
     */
    public Set<SoftwareKey> successfulKeySet;
    public HashMap<String,LogData> data;
    /**
     * JSON text of the log file for the key handled most recently; it is reset for each key and
     * written to the log in onPostExecute.
     */
    public String curLogString;


    public DbxClientV2 mDbxClient;
    public DBUploadAsyncTask(Context context) {
        this.keySet = KeyManager.getInstance(context).getKeyList();
        successfulKeySet = new HashSet<>();
        this.context = context;
    }

    @Override
    public void onPreExecute() {
        // Runs on the main thread before doInBackground. A null result means there are no keys or
        // no stored user id. Cancelling here makes AsyncTask skip doInBackground and call
        // onCancelled instead of onPostExecute, so nothing is uploaded or deleted.
        data = DataBaseMethods.fetchLogDataOfKeys(context, keySet);
        if(data==null)
            this.cancel(true);
    }

    @Override
    public String doInBackground(Void... params) {
        Utils.SOP("upload log data======");
        for(SoftwareKey key:keySet){
            // The map is keyed by the key's full door id, so a missing entry means no local rows
            // for this key.
            LogData dataForKey = data.get(key.getmDoorId());
            if(dataForKey!=null && key.getmDropboxToken()!=null && key.getmDropboxToken().length()!=0){
                try {
                    Gson gson = new Gson();
                    String logFileName = "CALNEVIO_REPORT_LOG_Android.txt";
                    DbxRequestConfig config = new DbxRequestConfig(
                            "CALNEVIO/AndroidLog", "en_US", HostRequestor.INSTANCE);
                    // A new client is built for each key because each key carries its own access
                    // token.
                    mDbxClient = new DbxClientV2(config, key.getmDropboxToken());
                    String revision = null;
                    boolean fileExist = false;
                    // Used when the file is not found: an empty "logs" array, so new logs start a
                    // fresh file.
                    curLogString = "{\"logs\":[]}";
                    // Lists the account's root folder and searches it for a file entry with
                    // exactly this name.
                    ListFolderResult result = mDbxClient.files().listFolder("");
                    for (Metadata md : result.getEntries()) {
                        String name = md.getName();
                        if(md instanceof FileMetadata){
                            if(name.equals(logFileName)){
                                fileExist = true;
                                // The revision is kept so the write below can be made conditional
                                // on it.
                                revision = ((FileMetadata) md).getRev();
                                DbxDownloader<FileMetadata> download_noteFile1 = mDbxClient.files().download("/"+logFileName);
                                curLogString = IOUtils.toString(download_noteFile1.getInputStream(), "UTF-8");
                                break;
                            }
                        }
                    }

                    // The file text must be a JSON object with a "logs" array. Anything else
                    // throws JSONException, which is caught below, so this key stays out of
                    // successfulKeySet and its rows are kept.
                    JSONObject jsonObject = new JSONObject(curLogString);
                    for(LogData.Log log:dataForKey.getLogs()){
                        // Gson turns each log into JSON, which is parsed back into a JSONObject
                        // and appended. For example, a file with 2 logs plus 3 local rows is
                        // uploaded with 5 logs, the existing ones first.
                        jsonObject.getJSONArray("logs").put(new JSONObject(gson.toJson(log)));
                    }

                    curLogString = jsonObject.toString();
                    ByteArrayInputStream in = new ByteArrayInputStream(curLogString.getBytes("UTF-8"));
                    if (fileExist) {
                        UploadBuilder uploadBuilder = mDbxClient.files().uploadBuilder("/" + logFileName);
                        // update(revision) lets the write succeed only if the file is still at the
                        // revision read above. A change in between makes the SDK throw a
                        // DbxException, and this key's rows are kept.
                        uploadBuilder.withMode(WriteMode.update(revision));
                        uploadBuilder.uploadAndFinish(in);
                    } else {
                        UploadBuilder uploadBuilder = mDbxClient.files().uploadBuilder("/" + logFileName);
                        // The file was not in the listing, so it is created, replacing anything at
                        // that path.
                        uploadBuilder.withMode(WriteMode.OVERWRITE);
                        uploadBuilder.uploadAndFinish(in);
                    }

                    // Reached only after uploadAndFinish returns without throwing.
                    successfulKeySet.add(key);
                } catch (DbxException|IOException|JSONException e) {
                    e.printStackTrace();
                }
            } else{
                // Keys with no rows, or with rows but no token, are also marked, so clearForKey
                // deletes their rows without any upload.
                successfulKeySet.add(key);
            }
        } return null;
    }

    @Override
    public void onPostExecute(String s) {
        DataBaseMethods.clearForKey(context, successfulKeySet);
        // s is always null here because doInBackground returns null.
        GLog.GlogText("DROPBOX DOWNLOAD", s+" --- "+curLogString);
    }

    /**
     * The SDK's own requestor, with each Dropbox URL read through the host setting.
     */
    public static class HostRequestor extends HttpRequestor {
        /**
         * The single shared instance passed to the request config built for every key.
         */
        public static final HostRequestor INSTANCE = new HostRequestor();

        @Override
        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            return StandardHttpRequestor.INSTANCE.doGet(Constants.host(url), headers);
        }

        @Override
        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return StandardHttpRequestor.INSTANCE.startPost(Constants.host(url), headers);
        }

        @Override
        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return StandardHttpRequestor.INSTANCE.startPut(Constants.host(url), headers);
        }
    }
}
