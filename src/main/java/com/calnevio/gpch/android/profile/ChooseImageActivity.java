/*
 * Lets the user pick or capture an image, saves it to a fixed file, shrinks it and returns it to
 * the caller. The intent extra "requestCode" selects the flow. For codes 1 and 2 the user first
 * picks a document type, which sets mType. The gallery and camera buttons then start a picker, the
 * system camera, a passport guide or DocumentCameraActivity. Every path ends in onActivityResult,
 * which finds the image at the file getImageFile maps from "requestCode", runs processImageFile on
 * it and returns "type" and "image_path" before finishing after a short delay.
 */
package com.calnevio.gpch.android.profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ChooseImageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Path of the image being processed; set by the gallery or camera branch of onActivityResult,
	 * then replaced with the FileProvider URI path that is returned to the caller.
	 */
	public String filePath = "";
	
	/**
	 * Document type returned as the "type" extra: 1 after btnPassport, 2 after btnNRIC, and 0 if
	 * the user never chose one.
	 */
	public int mType = 0;
	/**
	 * Copy of the "requestCode" extra, 0 when absent; forwarded to DocumentCameraActivity.
	 */
	public int mCode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_image);
		// The requested orientation is reset to unspecified on every API level except 26.
		if (Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
		initViews();
	}
	
	public final void initViews() {
		mCode = getIntent().getIntExtra("requestCode", 0);
		// Only request codes 1 and 2 show the type chooser; for code 2 the first button gets the
		// immigration stamp label but still sets mType to 1.
		if (mCode == 1 || mCode == 2) {
			findViewById(R.id.type_layout).setVisibility(View.VISIBLE);
			if(mCode == 2){
				((TextView)findViewById(R.id.btnPassport)).setText("" + getResources().getString(R.string.ImmigrationStampText));
			}
		}else{
			findViewById(R.id.type_layout).setVisibility(View.GONE);
		}
		
		findViewById(R.id.btnPassport).setOnClickListener(this);
		findViewById(R.id.btnNRIC).setOnClickListener(this);
		findViewById(R.id.btnFromGallery).setOnClickListener(this);
		findViewById(R.id.btnFromCamera).setOnClickListener(this);
		
		findViewById(R.id.cancel).setOnClickListener(this);
		// Taps on the root view close the activity, the same as cancel.
		findViewById(R.id.parent).setOnClickListener(this);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		// Unlike cancel and outside taps, back leaves with a slide-down animation.
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.parent:
            case R.id.cancel:
                finish();
                break;

			case R.id.btnPassport:
				mType = 1;
				// Hiding the chooser leaves only the source buttons; mType is fixed before any
				// picker starts, so the camera branch and the result intent see it.
				findViewById(R.id.type_layout).setVisibility(View.GONE);
				break;

			case R.id.btnNRIC:
				mType = 2;
				findViewById(R.id.type_layout).setVisibility(View.GONE);
				break;

			case R.id.btnFromGallery:
				imageFromGallery();
				break;

			case R.id.btnFromCamera:
            	imageFromCamera();
				break;
			
			default:
				break;
		}
		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Code 1 is the storage request from imageFromGallery; a grant retries the gallery launch.
		// An empty result array, as when the request is interrupted, does nothing.
		case 1: {
			if (grantResults == null || grantResults.length == 0) {
				return;
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				imageFromGallery();
			} else {
				Toast.makeText(this, "" + getResources().getString(R.string.noFilePermissionText), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Code 2 is the camera request from imageFromCamera and retries it when granted.
		case 2: {
			if (permissions == null || grantResults.length == 0) {
				return;
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				imageFromCamera();
			} else {
				Toast.makeText(this, "" + getResources().getString(R.string.FRNoCameraPermission), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}
	
	public final void imageFromCamera() {
		try {
			// From API 23 on, a missing CAMERA permission triggers a request and returns; the flow
			// resumes in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, 2);
					return;
				}
			}
			// An absent extra defaults to 100, so callers without a code get the system camera
			// writing straight into the FileProvider URI of getImageFile; its result arrives as
			// 102.
			if(getIntent().getIntExtra("requestCode", 100) == 100) {
				Intent chooseIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				chooseIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
				startActivityForResult(chooseIntent, 102);
			}else if(getIntent().getIntExtra("requestCode", 1) == 1 &&
					mType == 1) {
				Intent chooseIntent = new Intent(this,  passportGuideActivity.class);
				startActivityForResult(chooseIntent, 103);
			}else{
				// Every other case, such as code 2 or code 1 with NRIC type, goes straight to
				// DocumentCameraActivity, which saves into the same file getImageFile picks for
				// that code.
				Intent chooseIntent = new Intent(this,  DocumentCameraActivity.class);
				chooseIntent.putExtra("requestCode", mCode);
				chooseIntent.putExtra("requestType", mType);
				startActivityForResult(chooseIntent, 102);
			}
		} catch (Exception e) {
			GLog.GlogText("ChooseImageActivity", "imageFromCamera");
			Toast.makeText(this, "" + getResources().getString(R.string.ErrorRetrievingImageText), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Maps the "requestCode" extra to an argument for Utils.getImageFile: 100 to 0, 1 and 555 to
	 * 7, 2 to 2; any other code yields null.
	 */
	public final File getImageFile() {
		GLog.GlogText("getImageFile--","getImageFile--" + getIntent().getIntExtra("requestCode", 100));
		switch (getIntent().getIntExtra("requestCode", 100)) {
		case 100:
			GLog.GlogText("CHANGE_IMAGE_REQUEST--getImageFile","CHANGE_IMAGE_REQUEST--getImageFile");
			return Utils.getImageFile(this,0);
		case 1:
			return Utils.getImageFile(this,7);
		case 2:
			return Utils.getImageFile(this,2);
		case 555:
			GLog.GlogText("DOCUMENT_PIC_REQUEST--getImageFile","passportGuideActivityCode");
			return Utils.getImageFile(this,7);
		default:
			return null;
		}
	}
	
    /**
     * Wraps getImageFile in a content URI under the app's FileProvider authority, so the system
     * camera app can write to it.
     */
    public final Uri getImageUri(){
    	return FileProvider.getUriForFile(ChooseImageActivity.this, "com.calnevio.gpch.android.fileprovider", getImageFile());
    }
	
	public final void imageFromGallery() {
		try {
			// From API 23 on, a missing READ_EXTERNAL_STORAGE grant is requested with code 1 and
			// the method returns.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(
        					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
        					1);
					return;
				}
			}
			Intent i = new Intent(Intent.ACTION_PICK);

            i.setType("image/png image/jpeg image/jpg");
			startActivityForResult(i, 101);
		} catch (Exception e) {
			Toast.makeText(this, "" + getResources().getString(R.string.ErrorRetrievingImageText), Toast.LENGTH_SHORT).show();
		} 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A successful passport guide (103) leads to the document camera with code 1 and type 1,
		// whose result comes back as 102. A cancelled guide falls to the final else and closes
		// this activity.
		if(103 == requestCode && resultCode == RESULT_OK){
			mType = 1;
			Intent chooseIntent = new Intent(this,  DocumentCameraActivity.class);
			chooseIntent.putExtra("requestCode", 1);
			chooseIntent.putExtra("requestType", mType);
			startActivityForResult(chooseIntent, 102);
			return;
		}
		
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 101:
					// Resolves the picked content URI to a file system path through the MediaStore
					// DATA column.
					Uri selectedImageUri = data.getData();
	                String[] filePathColumn = new String[] { MediaStore.Images.Media.DATA };
	                Cursor cursor = this.getContentResolver().query(selectedImageUri, filePathColumn, null, null,
                            null);
	                if (cursor != null) {
	                    cursor.moveToFirst();
	                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                    try{
	                        // getString throws IllegalStateException when the cursor has no row or
	                        // the column is missing, handled by the outer catch.
	                        filePath = cursor.getString(columnIndex);
	                        File sourceFile = null;
	                        // A null path leaves sourceFile null, so nothing is copied, but the
	                        // destination file is still compressed and used.
	                        if (filePath != null) {
 	                        	sourceFile = new File(filePath);
            				}
	                        File destinationFile = getImageFile();
	                        // Copy the picked image to the destination path using apache-file-utils
	                        try {
	                            if(sourceFile!=null && destinationFile!=null) {

                                    FileUtils.copyFile(sourceFile, destinationFile);
                                }
                                // The copy is compressed and filePath then points at it, so later
                                // steps never alter the gallery original.
                                Utils.compressImageFile(destinationFile.getAbsolutePath());
                                filePath = destinationFile.toString();
	                        } catch (IOException e) {
	                            e.printStackTrace();
	                            // Each exit from this branch closes the cursor itself, as there is
	                            // no finally block.
	                            cursor.close();
	                            Toast.makeText(ChooseImageActivity.this, "" + getResources().getString(R.string.ErrorRetrievingImageText), Toast.LENGTH_SHORT).show();
	                            return;
	                        }
	                        Utils.SOP("====gallery" + filePath);
							cursor.close();
	                    }
	                    catch(IllegalStateException e){

                            cursor.close();
                            Toast.makeText(ChooseImageActivity.this, "" + getResources().getString(R.string.ErrorRetrievingImageText), Toast.LENGTH_SHORT).show();
	                    }
	               } else {
	                    Toast.makeText(ChooseImageActivity.this, "" + getResources().getString(R.string.ErrorRetrievingImageText), Toast.LENGTH_SHORT).show();

	               }
					break;
				case 102:
					// The camera or DocumentCameraActivity has already written the image to
					// getImageFile(), so only its path is taken here.
					Uri uri = Uri.fromFile(getImageFile());
					Utils.SOP("====camera" + uri.getPath());
					filePath = uri.getPath();
					GLog.GlogText("ChooseImageActivity_onActivityResult","FROM_CAMERA102");
					break;
				default:
					break;
			}
		    // Runs for every successful result, including codes other than 101 and 102, using
		    // whatever filePath holds at this point.
		    processImageFile(filePath);
		    // The returned "image_path" is the path part of the FileProvider URI, not the absolute
		    // file path used above.
		    filePath = getImageUri().getPath();
			GLog.GlogText("ChooseImageActivity_onActivityResult","filePath" + filePath);
			if (filePath != null && filePath.length() > 0) {
				GLog.GlogText("ChooseImageActivity_onActivityResult22","filePath" + filePath);
				Intent intent = new Intent();
				intent.putExtra("type", mType);
				intent.putExtra("image_path", filePath);
				setResult(RESULT_OK, intent);
				// finish runs 500 ms after setResult; the result is already set, so only the close
				// is delayed.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					public void run() {
						finish();
					}
				}, 500);
			}
		} else {
			// Any non-OK result, from gallery, camera or guide, cancels and closes this activity.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Draws the image through a zero-saturation color matrix into an RGB_565 bitmap of the same
	 * size and saves it as PNG to the file Utils.getImageFile returns for argument 6, leaving the
	 * input file unchanged. PNG is lossless, so quality has no effect here.
	 */
	public final void createBWCopy(String filename, int quality){
		// Get the bitmap
	    Bitmap src = BitmapFactory.decodeFile(filename);

	    // A decoding failure returns early, so no grayscale copy is written.
	    if (src == null) {
	        GLog.GlogText("ERR", "Failed to decode resource.");
	        return;
	    }

	    // Create a new mutable bitmap which is the same size
	    Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);

	    // Initialize the canvas and a paint object for drawing the src bitmap
	    Canvas c = new Canvas(bmOut);
	    Paint p = new Paint();

	    //create a saturation matrix
	    ColorMatrix cm = new ColorMatrix();
	    cm.setSaturation(0);

	    //apply the saturation matrix on the paint object.
	    p.setColorFilter(new ColorMatrixColorFilter(cm));

	    // Draw the original bitmap to the mutable bitmap
	    c.drawBitmap(src, 0, 0, p);

	    // Save the image
	    try {
	        FileOutputStream out = new FileOutputStream(Utils.getImageFile(this, 6));
	        // Write the bm to the stream out with a particular quality
	        bmOut.compress(Bitmap.CompressFormat.PNG, quality, out);
	        out.flush();
	        out.close();
	        GLog.GlogText("Image", "Created bw with " + quality + " quality: " + Utils.getImageFile(this, 6).length());
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Rescales the image to exactly 800 by 600 pixels, whatever its aspect ratio, and overwrites
	 * the same file as JPEG at the given quality (0 to 100).
	 */
	public final void compressImage(String filename, int quality){
		// Get the bitmap
	    Bitmap src = BitmapFactory.decodeFile(filename);

	    if (src == null) {
	        GLog.GlogText("ERR", "Failed to decode resource.");
	        return;
	    }

	    Bitmap bmOut = Bitmap.createScaledBitmap(src, 800, 600, true);

	    // Save the image
	    try {
	        FileOutputStream out = new FileOutputStream(filename);
	        // Write the bm to the stream out with a particular quality
	        bmOut.compress(Bitmap.CompressFormat.JPEG, quality, out);
	        out.flush();
	        out.close();
	        // The logged size is read from the getImageUri path, which need not be filename.
	        GLog.GlogText("Image", "Compressed with " + quality + " quality: " + new File(getImageUri().getPath()).length());
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	public final void processImageFile(String filename){
		// Lower the compression quality in proportion to how far the file exceeds the size limit
		GLog.GlogText("Image", "Original: " + new File(filename).length());
		// Example: a 2,500,000-byte file gives 100 * 1,000,000 / 2,500,000 = 40; files at or under
		// 1,000,000 bytes keep 100.
		int QUALITY_FILTER = 100;
		long maxSize = 1000 * 1000;
		if(new File(filename).length() > maxSize){
			QUALITY_FILTER = (int)((100 * maxSize) / new File(filename).length());
		}
		
		compressImage(filename, QUALITY_FILTER);
		// Order matters: the grayscale copy is made from the already rescaled JPEG, so it is 800
		// by 600 too.
		createBWCopy(filename, QUALITY_FILTER);
	}
}
