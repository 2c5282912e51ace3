/*
 * Edits a user's passport details: initViews loads the fields and two image paths from the shared
 * preferences file named by Constants.preferece_name, isMadeChangesOfPassport compares the screen
 * against it, and saveData writes it back. Document and stamp photos are chosen through
 * ChooseImageActivity with request codes 1 and 2, and onActivityResult routes code 1 into a
 * passport or NRIC OCR scan and code 2 straight into the stamp preview. A scan runs in a Bolts
 * background task and, on success, opens a confirm dialog whose Proceed button copies the scanned
 * image into the document slot, turns the edited rows into JSON and passes them to the hosting
 * ProfileActivity. The state these steps share is the two image path fields, mType and the
 * preferences field.
 */
package com.calnevio.gpch.android.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.CircleImageView;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.ImageViewerActivity;
import com.calnevio.gpch.android.Utill.OCRAdapter;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.synxis.Utils.DialogUtils;
import com.calnevio.gpch.android.synxis.Utils.GLog;
import com.calnevio.gpch.android.synxis.Utils.PrefrenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the one onClick below dispatches every registered view by its id.
 */
public class PassportFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = PassportFragment.class.getSimpleName();

	/**
	 * Set by initViews, or lazily by isMadeChangesOfPassport; the delete cases, onActivityResult
	 * and the Proceed button use it directly, so they depend on initViews having run first.
	 */
	public SharedPreferences preferences;
	public View mainView;
	/**
	 * Chosen in onActivityResult from the picker's type extra just before a scan starts, then
	 * stored under "Doc Type" when the user presses Proceed.
	 */
	public String mType = "PASSPORT";

	/**
	 * Absolute paths of the previewed images; initViews sets them to "" when nothing is stored,
	 * and the delete cases set them to null.
	 */
	public String docImgPath;
	public String stampImgPath;

	public ImageView docImg;
	public ImageView stampImg;

	public EditText passport;
	public EditText authority;
	public TextView issueDate;
	public TextView expDate;


	public AlertDialog NRICIconDialog = null;



	/**
	 * Filled from string resources in onCreateView and used as the text of the loading and message
	 * dialogs.
	 */
	public String scanningNRICText;
	public String scanningPassportText;
	public String closeText;
	public String scanStampErrorText;
	public String passportExpired;

	public PassportFragment() {
		new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NRICIconDialog.dismiss();
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment manager adds the returned view
		// itself.
		mainView = inflater.inflate(R.layout.passport, null);
		closeText = getResources().getString(R.string.closeText);
		scanStampErrorText = getResources().getString(R.string.scanStampErrorText);
		getResources().getString(R.string.scanningStampText);
		scanningNRICText = getResources().getString(R.string.scanningNRICText);
		scanningPassportText = getResources().getString(R.string.scanningPassportText);
		passportExpired = getResources().getString(R.string.passportExpired);
		passport = mainView.findViewById(R.id.passport_edittext);
		authority = mainView.findViewById(R.id.authority_value);
		issueDate = mainView.findViewById(R.id.issue_date_value);
		expDate = mainView.findViewById(R.id.exp_date_value);
		docImg = mainView.findViewById(R.id.doc_img);
		stampImg = mainView.findViewById(R.id.stamp_img);

		// The label and the value of each date open the same picker, and the scan button and
		// preview area of each image are wired separately.
		mainView.findViewById(R.id.issue_date).setOnClickListener(this);
		mainView.findViewById(R.id.exp_date).setOnClickListener(this);
		mainView.findViewById(R.id.issue_date_value).setOnClickListener(this);
		mainView.findViewById(R.id.exp_date_value).setOnClickListener(this);
		mainView.findViewById(R.id.scan_doc_img).setOnClickListener(this);
		mainView.findViewById(R.id.doc_image_area).setOnClickListener(this);
		mainView.findViewById(R.id.scan_stamp_img).setOnClickListener(this);
		mainView.findViewById(R.id.stamp_image_area).setOnClickListener(this);
		// Must come after the findViewById calls above, because initViews writes into those views.
		initViews();
		return mainView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Returns true at the first value that differs from its stored copy, logging which one, in the
	 * order id, authority, issue date, expiry, document path, stamp path. A missing key reads as
	 * "", so an empty field with nothing stored counts as unchanged; for example stored "" and
	 * typed "E123" returns true after logging ccUSER_PASSPORT.
	 */
	public boolean isMadeChangesOfPassport() {
		// Loads preferences only while the fragment is attached; otherwise the field keeps
		// whatever it held before.
		if(preferences==null && isAdded()){
			preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		}
		// Before onCreateView has run the views are null, so no change is reported.
		if(passport==null)
			return false;

		String _passportId=passport.getText().toString();
		String _authority=authority.getText().toString();
		String _issueDate=issueDate.getText().toString();
		String _expDate=expDate.getText().toString();
		String _docImg=docImgPath;
		String _stampImg=stampImgPath;
		if(!_passportId.equals(preferences.getString("pasport_id","")) ){
			GLog.GlogText("ccUSER_PASSPORT","ccUSER_PASSPORT");
			return true;
		}
		if(!_authority.equals(preferences.getString("issue_auth","")) ){
			GLog.GlogText("ccUSER_ISSUE_AUTH","ccUSER_ISSUE_AUTH");
			return true;
		}
		if(!_issueDate.equals(preferences.getString("issue_date","")) ){
			GLog.GlogText("ccUSER_ISSUE_DATE","ccUSER_ISSUE_DATE");
			return true;
		}
		if(!_expDate.equals(preferences.getString("exp_date","")) ){
			GLog.GlogText("ccUSER_EXP_DATE","ccUSER_EXP_DATE");
			return true;
		}

		if(!_docImg.equals(preferences.getString("doc_pic","")) ){
			GLog.GlogText("ccUSER_DOC_PIC","ccUSER_DOC_PIC");
			return true;
		}
		if(!_stampImg.equals(preferences.getString("stamp_pic","")) ){
			GLog.GlogText("ccUSER_STAMP_PIC","ccUSER_STAMP_PIC");
			return true;
		}
		return false;
	}
	/**
	 * Copies the four stored text values into the fields and decides preview visibility. A stored
	 * document path shows its image; with none, the area still shows a bordered placeholder when
	 * PrefrenceUtils.readISItGoToProfile is true, and is hidden otherwise. The stamp area is shown
	 * only when a stamp path is stored.
	 */
	public void initViews(){
		preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		passport.setText(preferences.getString("pasport_id",""));
		authority.setText(preferences.getString("issue_auth",""));
		issueDate.setText(preferences.getString("issue_date",""));
		expDate.setText(preferences.getString("exp_date",""));
		docImgPath = preferences.getString("doc_pic","");
		// An empty stored path means no document photo has been saved yet.
		if(docImgPath.length()>0)
		{
			setDocImage();
			mainView.findViewById(R.id.doc_image_area).setVisibility(View.VISIBLE);
		}
		else
		{
			if(PrefrenceUtils.readISItGoToProfile(getActivity())) {
				mainView.findViewById(R.id.doc_image_area).setVisibility(View.VISIBLE);
				docImg.setBackground(getResources().getDrawable(R.drawable.bordered_passport));
			}
			else {
				mainView.findViewById(R.id.doc_image_area).setVisibility(View.GONE);
			}
		}
		stampImgPath = preferences.getString("stamp_pic","");
		if(stampImgPath.length()>0)
		{
			setStampImage();
			mainView.findViewById(R.id.stamp_image_area).setVisibility(View.VISIBLE);
		}
		else
			mainView.findViewById(R.id.stamp_image_area).setVisibility(View.GONE);

	}
	/**
	 * Guarded by isAdded because getResources needs an attached fragment and throws when detached.
	 */
	public void highlightHint(){
		if(isAdded()) {
			passport.setHintTextColor(ResourcesCompat.getColor(getResources(), R.color.edittext_hint_color_highlighted, null));
		}


	}
	/**
	 * Fills the passport id from "passportId" only when the field is empty, so a value the user
	 * typed is kept; optString gives "" when the key is absent.
	 */
	public void updateViews(JSONObject val){
		if(passport.getText().toString().isEmpty())
			passport.setText(val.optString("passportId"));
	}
	/**
	 * Overwrites id and expiry unconditionally, reading the same "pasport_id" and "exp_date" keys
	 * that showConfirmScreen builds.
	 */
	public void updateViewsOCR(JSONObject jsObj){
		passport.setText(jsObj.optString("pasport_id"));
		expDate.setText(jsObj.optString("exp_date"));
	}
	/**
	 * Writes all six values under the keys initViews reads, and does nothing while the fragment is
	 * detached; it uses a local preferences instance rather than the field.
	 */
	public void saveData(){

		SharedPreferences preferences = null;
		if(isAdded())
			preferences = getActivity().getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		if(preferences!=null) {
			SharedPreferences.Editor editor_pref = preferences.edit();
			editor_pref.putString("pasport_id", passport.getText().toString());
			editor_pref.putString("issue_auth", authority.getText().toString());
			editor_pref.putString("issue_date", issueDate.getText().toString());
			editor_pref.putString("exp_date", expDate.getText().toString());
			editor_pref.putString("doc_pic", docImgPath);
			editor_pref.putString("stamp_pic", stampImgPath);

			// commit writes synchronously; its success flag is ignored.
			editor_pref.commit();
		}
	}
	@Override
	public void onClick(View v) {
		// Hides the keyboard first so it does not cover the date picker or the next screen.
		Utils.hideSoftKeyboard(getActivity());
		switch (v.getId()) {
			case R.id.issue_date:
			case R.id.issue_date_value:
				selectDate(mainView.findViewById(R.id.issue_date_value));
				break;
			case R.id.exp_date:
			case R.id.exp_date_value:
				selectDate(mainView.findViewById(R.id.exp_date_value));
				break;
			case R.id.scan_doc_img:
				// The request code goes both into the extra and into startActivityForResult;
				// onActivityResult dispatches on the second.
				Intent docIntent = new Intent(getActivity(), ChooseImageActivity.class);
				docIntent.putExtra("requestCode", 1);
				startActivityForResult(docIntent, 1);
				break;
			case R.id.scan_stamp_img:
				Intent stampIntent = new Intent(getActivity(), ChooseImageActivity.class);
				stampIntent.putExtra("requestCode", 2);
				startActivityForResult(stampIntent, 2);
				break;
			// Clearing the path and removing the key means a later initViews reads "" and hides
			// the document area.
			case R.id.scan_doc_delete:
				docImgPath = null;
				mainView.findViewById(R.id.doc_image_area).setVisibility(View.GONE);
				mainView.findViewById(R.id.scan_doc_delete).setVisibility(View.GONE);
				mainView.findViewById(R.id.scan_doc_img).setVisibility(View.VISIBLE);
				preferences.edit().remove("doc_pic").commit();
				break;
			case R.id.scan_stamp_delete:
				stampImgPath = null;
				mainView.findViewById(R.id.stamp_image_area).setVisibility(View.GONE);
				mainView.findViewById(R.id.scan_stamp_delete).setVisibility(View.GONE);
				mainView.findViewById(R.id.scan_stamp_img).setVisibility(View.VISIBLE);
				preferences.edit().remove("stamp_pic").commit();
				break;
			// The document preview opens the viewer only when the file exists; the stamp preview
			// below opens it without that check.
			case R.id.doc_image_area:
				File openDoc = new File(docImgPath);
				if(openDoc.exists())
				{
					Utils.SOP("Zoom ==");
					Intent doc = new Intent(getActivity(), ImageViewerActivity.class);
					String[] images = new String[1];
					images[0] = docImgPath;
					Utils.SOP("Zoom ==" + images[0]);
					doc.putExtra("images", images);
					doc.putExtra("action",111);
					startActivity(doc);
				}
				break;
			case R.id.stamp_image_area:
				Utils.SOP("Zoom ==");
				Intent stamp = new Intent(getActivity(), ImageViewerActivity.class);
				String[] images = new String[1];
				images[0] = stampImgPath;
				Utils.SOP("Zoom ==" + images[0]);
				stamp.putExtra("images", images);
				stamp.putExtra("action",111);
				startActivity(stamp);
				break;
		}
	}
	@Override
	public void onActivityResult(int req, int rslt, Intent data){
		Utils.SOP("fragment ==");
		GLog.GlogText("PassportFragment","onActivityResult"+req);
		if(req == 1){

			// RESULT_OK is a static constant on Activity, reached here through the instance.
			if(rslt == getActivity().RESULT_OK && data!=null)
			{
				Utils.SOP("fragment ==" + data.toString());
				// An empty returned path means nothing was chosen, so no scan starts; the scan
				// itself reads the file for index 7, not this path.
				if(data.getStringExtra("image_path").length()>0){
					Utils.SOP("fragment ==" +data.getStringExtra("image_path"));
					int imgNRICType = data.getIntExtra("type",0);
					switch (imgNRICType) {
						case 1: {
							mType = "PASSPORT";
							scanPassport();
						}
						break;
						case 2: {
							mType = "SINGAPORE_ID";
							scanNRIC();
						}
						break;
						default: {
							mType = "SINGAPORE_ID";
							scanNRIC();
						}
						break;

					}
				}

			}
			// Returns right after calling super so that super is not called a second time at the
			// end of the method.
			super.onActivityResult(req, rslt, data);
			return;
		}else if(req == 2){

			if(rslt == getActivity().RESULT_OK && data!=null)
			{
				Utils.SOP("fragment ==" +data.toString());
				if(data.getStringExtra("image_path").length()>0){
					Utils.SOP("fragment ==" +data.getStringExtra("image_path"));
					// The stored stamp path comes from the file Utils.getImageFile gives for index
					// 2; the returned extra only gates this branch.
					stampImgPath= Utils.getImageFile(getActivity(),2).getAbsolutePath();
					data.getIntExtra("type",0);
					setStampImage();

					// Saved straight away, so isMadeChangesOfPassport afterwards finds the stamp
					// path equal to its stored value.
					preferences.edit().putString("stamp_pic", stampImgPath).commit();
				}

			}
		}
		super.onActivityResult(req, rslt, data);
	}



	/**
	 * Crops part of the index 7 image into the index 3 file, which the confirm dialog later shows
	 * as the face, then sends the index 7 image to the NRIC OCR in the background. Back on the UI
	 * thread a null result shows the system dialog, an "Error: " prefix or a JSON "message" shows
	 * that text, valid JSON without a message opens the confirm screen, and text that is not JSON
	 * is shown as it is.
	 */
	public final void scanNRIC(){
		final AlertDialog dialog = Utils.createLoadingDialog(getActivity(),""+scanningNRICText);

		final String path= Utils.getImageFile(getActivity(),7).getAbsolutePath();

		// getAbsolutePath gives an empty string only for an empty path, and then the scan stops
		// with an error dialog.
		if(path.isEmpty()){
			Utils.showMessageDialog(getActivity(),""+closeText,""+scanStampErrorText);
			return;
		}else{
			File cropUser = Utils.getImageFile(getActivity(),3);
			// A failed crop is only printed; the scan still goes ahead, so the face file may be
			// missing or left over from an earlier scan.
			try {
				Utils.cropPartFromFileToFile(getActivity(),new File(path), cropUser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.show();

		// continueWith without an executor runs the continuation right after the background call,
		// possibly off the UI thread, which is why the result handling is posted with
		// runOnUiThread.
		Task.callInBackground(new Callable<String>() {
			@Override
			public String call(){
				String result = PortalAPIManager.getInstance(getActivity()).scanNRICOCR(new File(path));
				return result;
			}
		}).continueWith(new Continuation<String, Void>() {
			@Override
			public Void then(Task<String> task) {
				// getResult is null when the callable threw, so a failure inside the OCR call ends
				// in the null branch below.
				final String result = task.getResult();

				if(dialog.isShowing())
					dialog.dismiss();

				// The activity is read once and the handling stops if the fragment is already
				// detached.
				final Activity activity = getActivity();
				if(activity == null)
					return null;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						GLog.GlogText(TAG, "Scan OCR: "+result);

						if(result==null){
							DialogUtils.showSystemDialog(activity);
							return;
						}
						// The prefix is removed before display, so "Error: timeout" is shown as
						// "timeout".
						if(result.startsWith("Error: ")){
							String error = result.replace("Error: ", "");
							Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/nric",""+error);
							Utils.showMessageDialog(getActivity(),""+closeText,error);
						}else{
							try {
								JSONObject jsObj = new JSONObject(result);
								// optString returns "" for a missing key, so a reply with no
								// "message" counts as success.
								if(jsObj.optString("message").isEmpty()){

									showConfirmScreen(jsObj);
									Utils.sendToDataCollector(getActivity(),Constants.REQUEST_SUCCESS,"https://ocr.service.example/ocr/nric","success");

								}else{
									Utils.showMessageDialog(getActivity(),""+closeText,""+jsObj.optString("message"));
									Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/nric",""+jsObj.optString("message"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Utils.showMessageDialog(getActivity(),""+closeText,""+result);
								Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/nric",""+result);
							}
						}
					}
				});
				return null;
			}
		});
	}

	/**
	 * Same flow as scanNRIC, using the passport OCR call, with one more rule: a message-free reply
	 * opens the confirm screen only when it says the passport has not expired.
	 */
	public final void scanPassport(){
		final AlertDialog dialog = Utils.createLoadingDialog(getActivity(),""+scanningPassportText);
		final String path= Utils.getImageFile(getActivity(),7).getAbsolutePath();

		if(path.isEmpty()){
			Utils.showMessageDialog(getActivity(),""+closeText,""+scanStampErrorText);
			return;
		}else{
			File cropUser = Utils.getImageFile(getActivity(),3);
			try {
				Utils.cropPartFromFileToFile(getActivity(),new File(path), cropUser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialog.show();
		Task.callInBackground(new Callable<String>() {
			@Override
			public String call(){
				String result = PortalAPIManager.getInstance(getActivity()).scanPassportOCR(new File(path));
				return result;
			}
		}).continueWith(new Continuation<String, Void>() {
			@Override
			public Void then(Task<String> task) {

				final String result = task.getResult();
				if(dialog.isShowing())
					dialog.dismiss();

				if(getActivity() == null)
					return null;
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						GLog.GlogText(TAG, "Scan OCR: "+result);

						if(result==null){
							DialogUtils.showSystemDialog(getActivity());
							return;
						}
							if(result.startsWith("Error: ")){
								String error = result.replace("Error: ", "");
								Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/passport",""+error);
								Utils.showMessageDialog(getActivity(),""+closeText,error);
							}
							else{
								try {
									JSONObject jsObj = new JSONObject(result);
									if(jsObj.optString("message").isEmpty()){

										// The default true means a missing or non-boolean
										// "expired" is treated as expired; only an explicit false,
										// as in {"expired":false}, reaches the confirm screen.
										if(jsObj.optBoolean("expired",true)){
											Utils.showMessageDialog(getActivity(),""+closeText,""+passportExpired);
											Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/passport","Your passport has expired. Please update another passport photo.");
										}else{
											Utils.sendToDataCollector(getActivity(),Constants.REQUEST_SUCCESS,"https://ocr.service.example/ocr/passport","success");
											showConfirmScreen(jsObj);

										}
									}else{
										Utils.showMessageDialog(getActivity(),""+closeText,""+jsObj.optString("message"));
										Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/passport",""+jsObj.optString("message"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Utils.sendToDataCollector(getActivity(),Constants.REQUEST_FAILED,"https://ocr.service.example/ocr/passport",""+result);
									Utils.showMessageDialog(getActivity(),""+closeText,""+result);
								}

							}
						}
				});
				return null;
			}
		});
	}






	/**
	 * Switches the resource locale to match the stored language choice (ENG to US English, CN to
	 * Simplified Chinese, any other value leaves it as it is), then builds a dialog with the
	 * cropped face and an OCRAdapter list of the recognised fields. Close only dismisses it;
	 * Proceed stores the document image and hands the edited values to the activity.
	 */
	public final void showConfirmScreen(JSONObject jsObj) {




		String lang = PrefrenceUtils.readLanguageChoose(getActivity());
		GLog.GlogText("showConfirmScreen","showConfirmScreen-11"+lang);
		if(lang.equals("ENG"))
		{
			changeAppLanguageBase(Locale.US);

		}else if(lang.equals("CN"))
		{
			changeAppLanguageBase(Locale.SIMPLIFIED_CHINESE);

		}

		LayoutInflater factory = LayoutInflater.from(getActivity());
		final View view = factory.inflate(R.layout.ocr_confirm_layout, null);

		RecyclerView ocrList = (RecyclerView) view.findViewById(R.id.ocr_list);
		CircleImageView faceImg = (CircleImageView) view.findViewById(R.id.face_img);

		// The face is read from the index 3 file that the scan methods wrote just before the OCR
		// call.
		Bitmap cropFaceBitmap = Utils.getImageBitmap(Utils.getImageFile(getActivity(),3).getAbsolutePath());
		faceImg.setImageBitmap(cropFaceBitmap);


		ocrList.setHasFixedSize(true);

		// use a linear layout manager
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		ocrList.setLayoutManager(mLayoutManager);

		final OCRAdapter ocrAdapter = new OCRAdapter(jsObj,getActivity());
		ocrList.setAdapter(ocrAdapter);

		final Button closeBtn = (Button) view.findViewById(R.id.bt_close);
		closeBtn.setText(""+getResources().getString(R.string.closeText));

		final Button proceedBtn = (Button) view.findViewById(R.id.bt_proceed);
		proceedBtn.setText(""+getResources().getString(R.string.PROCEEDText));



		// Builder.show creates and shows an empty dialog whose window content is then replaced, so
		// the later show call is made on a dialog that is already visible.
		final AlertDialog MyDialog = new AlertDialog.Builder(getActivity()).show();
		MyDialog.getWindow().setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		MyDialog.setCanceledOnTouchOutside(false);
		// Returning false leaves the back key unconsumed, so back still closes the dialog; only
		// taps outside it are blocked.
		MyDialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					GLog.GlogText("ModifyDialog","showDialogWithImageTitle");

				}
				return false;
			}
		});

		MyDialog.show();
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyDialog.dismiss();
			}
		});

		proceedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Records whether this scan was taken as "PASSPORT" or "SINGAPORE_ID".
				Utils.setStringPreferences(getActivity(),"Doc Type", mType);

				// Read again here so label matching uses the language in force when Proceed is
				// pressed.
				String lang = PrefrenceUtils.readLanguageChoose(getActivity().getApplicationContext());


				// Copies the scanned index 7 image into the index 1 file and makes it the saved
				// document image. If the copy fails, the path and preference stay as they were,
				// but the dialog still closes and the fields are still sent.
				File docFile = Utils.getImageFile(getActivity(),7);
				File targetFile = Utils.getImageFile(getActivity(),1);
				try {
					FileUtils.copyFile(docFile, targetFile);
					docImgPath = targetFile.getAbsolutePath();
					setDocImage();

					preferences.edit().putString("doc_pic", docImgPath).commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
				MyDialog.dismiss();


				// Reads from the view holders the adapter kept, so edits the user made in the list
				// are the values taken; null holders are skipped.
				ArrayList<OCRAdapter.ViewHolder> aL = ocrAdapter.getViewHolders();
				JSONObject obj = new JSONObject();
				for( int i = 0; i < aL.size(); i++ ) {
					OCRAdapter.ViewHolder holder = aL.get(i);
					if( holder != null ) {
						String lableVal = holder.mTextView.getText().toString();
						String dataVal = holder.mEditText.getText().toString();

						try {

							// Each row's label must match a case exactly or the row is dropped;
							// for example label "Number" with value "E123" adds
							// {"pasport_id":"E123"}. The Chinese branch maps its localized labels
							// to the same keys, except that expiry still matches the English
							// "Expiration".
							if(lang.equals("ENG")) {
								switch(lableVal) {
									case "Country":
										obj.put("country",dataVal);
										break;
									case "DOB":
										obj.put("dob",dataVal);
										break;
									case "Expiration":
										obj.put("exp_date",dataVal);
										break;
									case "Gender":
										obj.put("gender",dataVal);
										break;
									case "Number":
										obj.put("pasport_id",dataVal);
										break;
									case "First Name":
										obj.put("first_name",dataVal);
										break;
									case "Last Name":
										obj.put("last_name",dataVal);
										break;
									default:
								}
							}else {
								switch(lableVal) {
									case "国家":
										obj.put("country",dataVal);
										break;
									case "出生日期":
										obj.put("dob",dataVal);
										break;
									case "Expiration":
										obj.put("exp_date",dataVal);
										break;
									case "性别":
										obj.put("gender",dataVal);
										break;
									case "号码":
										obj.put("pasport_id",dataVal);
										break;
									case "名字":
										obj.put("first_name",dataVal);
										break;
									case "姓氏":
										obj.put("last_name",dataVal);
										break;
									default:
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				((ProfileActivity) getActivity()).updateView(obj); // this part is for ProfileActivity class
				((ProfileActivity) getActivity()).updateTitleText(obj.optString("first_name")); // this part is for ProfileActivity class update title name
			}
		});





	}



	//set image setting
	public final void setDocImage()
	{
		// Decodes in two passes: first only the bounds, to learn the size, then the pixels with
		// the inSampleSize from calculateInSampleSize, so a large photo is never loaded at full
		// size. A missing file gets the same placeholder-or-hidden choice as initViews, and an
		// undecodable one leaves the view as it was.
		try {
			File f = new File(docImgPath);
			if(f.exists()) {
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				// With inJustDecodeBounds, decodeStream returns no bitmap but fills outWidth and
				// outHeight.
				bitmapOptions.inJustDecodeBounds = true;
				// A fresh stream is opened for each pass because the first decode has read through
				// the first one.
				try (FileInputStream in = new FileInputStream(f)) {
					BitmapFactory.decodeStream(in, null, bitmapOptions);
				}

				// The new size we want to scale to  
				final int REQUIRED_WIDTH = 300;
				final int REQUIRED_HEIGHT = 300;

				// Find the correct scale value. It should be the power of 2.  
				int scale = calculateInSampleSize(bitmapOptions, REQUIRED_WIDTH, REQUIRED_HEIGHT);

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				Bitmap docBtm;
				try (FileInputStream in = new FileInputStream(f)) {
					docBtm = BitmapFactory.decodeStream(in, null, o2);
				}

				// decodeStream returns null when the file is not an image it can decode.
				if (docBtm == null) {
					return;
				}
				docImg.setImageBitmap(docBtm);
				mainView.findViewById(R.id.doc_image_area).setVisibility(View.VISIBLE);
			}
			else{
				if(PrefrenceUtils.readISItGoToProfile(getActivity())) {
					mainView.findViewById(R.id.doc_image_area).setVisibility(View.VISIBLE);
					if(isAdded())
						docImg.setBackground(getResources().getDrawable(R.drawable.bordered_passport));
				}
				else {
					mainView.findViewById(R.id.doc_image_area).setVisibility(View.GONE);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Same two-pass decode as setDocImage, but a missing file leaves the stamp area as it is, and
	 * an undecodable file passes null to setImageBitmap, which empties the view.
	 */
	public final void setStampImage()
	{
		try {
			File f = new File(stampImgPath);

			if(f.exists()) {
				BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inJustDecodeBounds = true;
				try (FileInputStream in = new FileInputStream(f)) {
					BitmapFactory.decodeStream(in, null, bitmapOptions);
				}

				// The new size we want to scale to  
				final int REQUIRED_WIDTH = 300;
				final int REQUIRED_HEIGHT = 300;

				// Find the correct scale value. It should be the power of 2.  
				int scale = calculateInSampleSize(bitmapOptions, REQUIRED_WIDTH, REQUIRED_HEIGHT);

				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				Bitmap stampBtm;
				try (FileInputStream in = new FileInputStream(f)) {
					stampBtm = BitmapFactory.decodeStream(in, null, o2);
				}

				stampImg.setImageBitmap(stampBtm);
				mainView.findViewById(R.id.stamp_image_area).setVisibility(View.VISIBLE);
			}



		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Doubles the sample size while both half dimensions, divided by it, still exceed the request,
	 * which keeps the decoded image at or above the requested size in both directions. For
	 * 4000x3000 with 300x300, the halves are 2000 and 1500, the size goes 1, 2, 4, 8 and stops
	 * when 1500/16 falls below 300, decoding at 500x375. A 200x200 image, or one like 1000x200
	 * where one half is already too small, stays at 1.
	 */
	public  int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
		// Raw height and width of image  
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {


			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both  
			// height and width larger than the requested height and width.  
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}






	/**
	 * Hands the TextView to the picker through its dateText field; the cast requires that the
	 * clicked value view is a TextView.
	 */
	public void selectDate(View tView) {
		SelectDateFragment date = new SelectDateFragment();
		date.dateText = (TextView) tView;
		date.show(getActivity().getSupportFragmentManager(), "DatePicker");
	}


	/**
	 * Changes the activity's resource configuration in place through updateConfiguration, so
	 * resource lookups made afterwards, such as the button texts in showConfirmScreen, use the new
	 * locale. Before API 17 the public locale field is set instead of calling setLocale.
	 */
	public void changeAppLanguageBase(Locale userLocale) {
		Resources conf = getActivity().getResources();
		DisplayMetrics dm = conf.getDisplayMetrics();
		Configuration config = getActivity().getResources().getConfiguration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			config.setLocale(userLocale);
		else
			config.locale = userLocale;

		conf.updateConfiguration(config, dm);
	}

}
