/*
 * Captures a document photo with the first back-facing camera and saves it where
 * ChooseImageActivity will read it. onCreate opens the camera, attaches a BackCameraPreview, sets
 * auto focus and starts the preview; the capture button calls takePicture with this activity as
 * the JPEG callback. The safeToTakePicture flag allows one capture at a time: it is cleared before
 * takePicture and set again on each failure or at the end. The overlay is shown only for request
 * code 1, in NRIC mode for request type 2, and a timer started in onStart hides its logo after
 * three seconds.
 */
package com.calnevio.gpch.android.profile;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.appsee.Appsee;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.BaseActivity;
import com.calnevio.gpch.android.customviewes.BackCameraPreview;
import com.calnevio.gpch.android.customviewes.OverlayForPassportView;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DocumentCameraActivity extends BaseActivity implements Camera.PictureCallback {

    public String TAG = DocumentCameraActivity.class.getSimpleName();

    public Camera mCamera;
    public BackCameraPreview mPreview;
    public OverlayForPassportView mOverlay;
    public CountDownTimer countDownTimer;
    
    public int mType = 0;
    public int mCode = 0;
    
    /**
     * True only once the preview has started and no capture is pending; stays false if setting the
     * focus mode fails.
     */
    public boolean safeToTakePicture = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_preview_activity);
        new Handler();
        
        // Both extras default to 1 when absent, so a launch without extras is treated as a
        // passport capture.
        mType = getIntent().getIntExtra("requestType", 1);
        mCode = getIntent().getIntExtra("requestCode", 1);
        
        findViewById(R.id.loader);
        
        // Create an instance of Camera
        mCamera = getCameraInstance();
        if(mCamera!=null){
        	// Create our Preview view and set it as the content of our activity.
            mPreview = new BackCameraPreview(this, mCamera);
            
            try {
            	Camera.Parameters parameter = mCamera.getParameters();
        		parameter.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        		mCamera.setParameters(parameter);
    			mCamera.startPreview();
    			
    			// Set only after startPreview succeeds, since takePicture needs a running preview.
    			safeToTakePicture = true;
            } catch (Exception e) {
            	GLog.GlogText(TAG, "[Error] Failed to set the FOCUS_MODE_AUTO mode.");
    		}
        }
        
        FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
        if(mPreview!=null){
        	preview.addView(mPreview);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPreview.getLayoutParams();
            params.gravity = Gravity.CENTER;
        }
        
        mOverlay = (OverlayForPassportView)findViewById(R.id.overlay);
        mOverlay.setNRIC(mType == 2);
        // For any code other than 1 the overlay is hidden, though its tap listener is still
        // attached.
        if(mCode != 1)
        	mOverlay.setVisibility(View.GONE);
        
        mOverlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mOverlay.switchFilter();
			}
		});
        
        findViewById(R.id.capture_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// get an image from the camera
            	if(mCamera!=null && safeToTakePicture){
            		try{
            			// Cleared before the call so a second tap cannot start another capture;
            			// restored if takePicture throws.
            			safeToTakePicture = false; 
            			mCamera.takePicture(null, null, DocumentCameraActivity.this);
            		}catch(Exception ex){
                        safeToTakePicture = true;
            			ex.printStackTrace();
            		}
            	}
            }
        });
        
        Appsee.start();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
	public void onStart() {
		super.onStart();
        
        // Three-second countdown with no tick work; the isFinishing check avoids touching the
        // overlay of a closing activity.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
            	if(mOverlay!=null && !DocumentCameraActivity.this.isFinishing()){
            		mOverlay.setLogoVisibility(false);
            	}
            }
		};
		countDownTimer.start();
	}
    
    @Override
	public void onStop() {
		super.onStop();
		if(countDownTimer!=null){
			// A fresh timer is created on each start and cancelled on stop, so the logo is hidden
			// three seconds after each start unless the activity stops first.
			countDownTimer.cancel();
		}
	}

    /** A safe way to get an instance of the back-facing Camera object. */
    public static Camera getCameraInstance(){
        // Opens cameras in index order and keeps the first back-facing one; cameras that fail to
        // open are skipped, and others are released before the next is tried. A null from open
        // ends the search with null, and if the camera info cannot be read, the open camera is
        // returned unchecked.
        try {
        	int numberOfCameras;
        	numberOfCameras = Camera.getNumberOfCameras();
        	for (int i = 0; i < numberOfCameras; i++) {
        	    Camera c;
        	    try {
        	        c = Camera.open(i); // attempt to get a Camera instance
        	    } catch (Exception e) {
        	        e.printStackTrace();
        	        continue;
        	    }
        	    if (c == null) {
        	        return null;
        	    }
        	    try {
        	        Camera.CameraInfo info = new Camera.CameraInfo();
        	        Camera.getCameraInfo(i, info);
        	        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        	            return c;
        	        }
        	        // Not the back camera, release it and try the next one
        	        c.stopPreview();
        	        c.release();
        	    } catch (Exception e) {
        	        e.printStackTrace();
        	        return c;
        	    }
        	}
        	return null;
        }
        catch (Exception e){
        	e.printStackTrace();
        	// Camera is not available (in use or does not exist)
        }
        return null;
    }
    
    @Override
	public void onPictureTaken(byte[] data, Camera camera) {

    	// Argument 7 for request code 1, else 2, matches ChooseImageActivity.getImageFile for
    	// codes 1 and 2, so the caller reads back this same file.
    	File pictureFile = Utils.getImageFile(this, (mCode==1?7:2));
        if (pictureFile == null) {
            GLog.GlogText(TAG, "Error creating media file, check storage permissions: ");
            safeToTakePicture = true;
            return;
        }

        // data holds the JPEG bytes from takePicture, written as is and then compressed in place.
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            try {
                fos.write(data);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
        	GLog.GlogText(TAG, "File not found: " + e.getMessage());
        	// Write failures re-arm capture and keep the activity open, so the user can try again.
        	safeToTakePicture = true;
        	return;
        } catch (IOException e) {
        	GLog.GlogText(TAG, "Error accessing file: " + e.getMessage());
        	safeToTakePicture = true;
        	return;
        }
        GLog.GlogText(TAG, "Captured face, file size: " + data.length);
        Utils.compressImageFile(pictureFile.getAbsolutePath());
        
    	// No intent is returned; the caller takes the image from the shared file path.
    	setResult(RESULT_OK);
    	safeToTakePicture = true;
        finish();
	}
}
