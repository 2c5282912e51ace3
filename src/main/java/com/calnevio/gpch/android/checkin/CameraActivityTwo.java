package com.calnevio.gpch.android.checkin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.appsee.Appsee;
import com.calnevio.gpch.android.R;
import com.calnevio.gpch.android.Utill.Constants;
import com.calnevio.gpch.android.Utill.Utils;
import com.calnevio.gpch.android.base.PortalAPIManager;
import com.calnevio.gpch.android.customviewes.OverlayWithHoleView;
import com.calnevio.gpch.android.synxis.Utils.GLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera is started by the texture listener, which onCreate registers on cView; onPictureTaken
 * belongs to the older Camera picture callback interface.
 */
public class CameraActivityTwo extends Activity implements Camera.PictureCallback, TextureView.SurfaceTextureListener {

    public String TAG = CameraActivityTwo.class.getSimpleName();

    /**
     * cView shows the live preview; rView is added after it so it is drawn on top, and its canvas
     * is locked and cleared on every preview result.
     */
    public TextureView cView;
    public TextureView rView;

    public CameraDevice cDevice;
    /**
     * Nothing here assigns captureSize, so getCaptureSize falls back to cPixelSize, the sensor
     * pixel array size.
     */
    public Size captureSize;
    public CaptureRequest previewRequest;
    public CaptureRequest.Builder previewRequestBuilder;
    public Surface previewSurface;

    /**
     * Created lazily by getCaptureSurface; closeCamera closes it and also clears
     * captureRequestBuilder, because that builder targets this reader's surface.
     */
    public ImageReader cImageReader;
    public Surface captureSurface;

    public CaptureRequest captureRequest;
    public CaptureRequest.Builder captureRequestBuilder;
    public CameraCaptureSession cSession;
    public CameraCaptureSession.CaptureCallback previewCallback;
    /**
     * Set by openCamera; only when true does onCameraImagePreviewed update detectedFace and
     * onCaptureFinished mirror the image.
     */
    public boolean isFront;
    /**
     * Holds the last decoded capture so the next capture can recycle it first.
     */
    public Bitmap bitmap;
    public OverlayWithHoleView mOverlay;
    public Handler mHandler;
    /**
     * Written on the camera handler thread from preview results and read by the main-thread
     * polling runnable; it is in rView canvas pixels, not sensor coordinates.
     */
    public Rect detectedFace;
    /**
     * Created on demand by getCHandler and destroyed by closeCamera, so each open of the camera
     * can get a fresh thread.
     */
    public HandlerThread cHandlerThread;
    public Handler cHandler;
    public int[] faceDetectModes;
    /**
     * Sensor pixel array size from openCamera, used to scale face bounds to the canvas and as the
     * JPEG capture size.
     */
    public Size cPixelSize;
    public CameraCaptureSession.CaptureCallback captureCallback;
    /**
     * Sensor orientation in degrees, combined with display rotation in getOrientation to set
     * JPEG_ORIENTATION.
     */
    public int cOrientation;
    public View mLoader;
    public String lastName;
    public String guestType;
    public String bookingId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_preview_activity);
        mHandler = new Handler();
        mLoader = findViewById(R.id.loader);
        mLoader.setVisibility(View.GONE);
        // bookingId starts null, so on each new instance the three extras are read from the
        // launching intent.
        if (bookingId == null) {
            Intent intent = getIntent();
            bookingId = intent.getStringExtra("Booking Number");
            lastName = intent.getStringExtra("Last Name");
            guestType = intent.getStringExtra("Guest Type");
        }
        // Without camera permission, setup stops here. Request code 1 is checked in
        // onRequestPermissionsResult, which recreates the screen once the camera is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }

        // Closing the camera before leaving releases the device and joins its thread before the
        // activity goes away.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCamera();
                onBackPressed();
            }
        });

        mOverlay = (OverlayWithHoleView) findViewById(R.id.overlay);

        // Both views are created in code and stacked in the preview container; rView at 0.9 alpha
        // overlays cView.
        cView = new TextureView(this);
        rView = new TextureView(this);
        cView.setMinimumHeight(200);
        cView.setMinimumWidth(200);
        FrameLayout container = findViewById(R.id.camera_preview);
        container.addView(cView);
        container.addView(rView);
        rView.setAlpha(0.9F);
        // onSurfaceTextureAvailable fires once the preview texture exists and opens the front
        // camera from there.
        cView.setSurfaceTextureListener(this);
        Appsee.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial returns RESULT_CANCELED with the no-permission text in the "message" extra; a
        // grant recreates the activity so onCreate runs past the permission check.
        if (requestCode == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            String message = getResources().getString(R.string.FRNoCameraPermission);
            Intent intent = new Intent();
            intent.putExtra("message", message + "");
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (requestCode == 1) {
            recreate();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Always opens the front camera, so isFront is true for preview and capture.
        openCamera(true);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves releasing the SurfaceTexture to the app rather than the
        // TextureView.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts one second after resume; onPause removes the poll and closes the camera,
        // which opens again here once the preview texture exists.
        mHandler.postDelayed(runnable, 1000);
        // On the first resume the texture is usually not ready, so opening falls to
        // onSurfaceTextureAvailable; on later resumes after onPause closed the camera, it reopens
        // here.
        if (cView != null && cView.isAvailable()) {
            openCamera(true);
        }

    }

    // Polls until the detected face lies inside the overlay hole, then takes the picture
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            GLog.GlogText("setupCamera1runnable", "setupCamera1runnable" + detectedFace);
            // With no face yet it checks again every 100 ms.
            if (detectedFace == null) {
                mHandler.postDelayed(runnable, 100);
                return;
            }
            Rect face = detectedFace;
            RectF faceRect = new RectF(face.left, face.top, face.right, face.bottom);
            GLog.GlogText(TAG, "Face detected " + faceRect);

            // The hole is a square centred horizontally at a third of the height, with half-side a
            // third of the width; for a 900x1600 overlay this gives centre (450,533), half-side
            // 300 and hole (150,233,750,833).
            int left = mOverlay.getWidth() / 2;
            int top = mOverlay.getHeight() / 3;
            int right = mOverlay.getWidth() / 3;

            RectF holeRect = new RectF(left - right, top - right, left + right, top + right);
            GLog.GlogText(TAG, "Face detected in holeRect " + holeRect);
            // The whole face rectangle must fit in the hole; on success polling stops and a single
            // capture runs after a one-second delay, otherwise polling continues.
            if (holeRect.contains(faceRect)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeCapture();
                    }
                }, 1000);
            } else {
                mHandler.postDelayed(runnable, 100);
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // The poll is removed before closing so it cannot start a capture on a camera that is
        // being released.
        mHandler.removeCallbacks(runnable);
        closeCamera();
    }

    /**
     * Holds the written selfie, which is compressed and sent to the face check.
     */
    public final File getImgFile() {
        return Utils.getImageFile(this, 4);
    }

    /**
     * Receives the face crop made in checkFaceId; on a successful match its path is stored as
     * user_pic.
     */
    public final File getCropFile() {
        return Utils.getImageFile(this, 5);
    }

    /**
     * On Samsung devices the decoded image is rotated 270 degrees and re-encoded at quality 100;
     * other devices get the raw JPEG bytes. The file is then compressed and the face check starts.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        File pictureFile = getImgFile();
        if (pictureFile == null) {
            GLog.GlogText(TAG, "Error creating media file, check storage permissions: ");
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            GLog.GlogText("onPictureTaken1", "onPictureTaken2222");
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                (rotate(bitmap, 270)).compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                fos.write(data);
            }
        } catch (FileNotFoundException e) {
            GLog.GlogText(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            GLog.GlogText(TAG, "Error accessing file: " + e.getMessage());
        }
        GLog.GlogText(TAG, "Captured face, file size: " + data.length);
        Utils.compressImageFile(pictureFile.getAbsolutePath());
        checkFaceId();
    }

    /**
     * Builds a filtered rotated copy of the whole bitmap; for 90 or 270 degrees width and height
     * swap in the result.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(degree);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    /**
     * Works from file paths and preferences gathered on the calling thread, which may be the
     * camera handler thread when called from onCaptureFinished.
     */
    public final void checkFaceId() {
        final SharedPreferences preferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // Document image sent as the reference the selfie is matched against.
        final String passport = Utils.getImageFile(this, 3).getAbsolutePath();
        final String face = getImgFile().getAbsolutePath();
        // The loader and closeCamera are posted to the UI thread, so the camera is released on the
        // main thread while the upload runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoader.setVisibility(View.VISIBLE);
                        closeCamera();
                    }
                });
            }
        }).start();
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The app's versionName is sent with the face check.
        final String version = pInfo.versionName;
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {

                // The crop is made in the background before the call; the uncropped selfie is what
                // gets sent, while the crop is only used as the profile picture.
                Utils.cropFaceFromSelfieToFile(getImgFile(), getCropFile());

                // Profile fields come from shared preferences with empty defaults, "PASSPORT" as
                // the default document type, and cc_type as an index into CC_TYPE_CODE, defaulting
                // to 0.
                return PortalAPIManager.getInstance(CameraActivityTwo.this).checkFace(
                        new File(passport),
                        new File(face),
                        preferences.getString("userId", ""),
                        preferences.getString("email", ""),
                        preferences.getString("booking_id", ""),
                        Build.SERIAL,
                        Build.MODEL,
                        "88888",
                        preferences.getString("first_name", ""),
                        preferences.getString("middle_name", ""),
                        preferences.getString("last_name", ""),
                        preferences.getString("Doc Type", "PASSPORT"),
                        preferences.getString("pasport_id", ""),
                        preferences.getString("cc_number", ""),
                        Constants.CC_TYPE_CODE[preferences.getInt("cc_type", 0)],
                        preferences.getString("cc_expiry", ""),
                        preferences.getString("country", ""),
                        String.valueOf(preferences.getBoolean("pdpa", false)),
                        preferences.getString(Constants.endpointId, ""),
                        version,
                        preferences.getString("dob", ""),
                        preferences.getString("gender", ""), guestType, lastName);
            }
        })
                .continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        // A faulted task yields the localized error text, which is not JSON, so it
                        // ends up in the catch below as the returned message.
                        final String result = task.isFaulted() ? "" + getResources().getString(R.string.FaceIDErrorCheckin) : task.getResult();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GLog.GlogText(TAG, "Check Face: " + result);
                                mLoader.setVisibility(View.GONE);
                                Intent intent = new Intent();
                                String temp = result;
                                // Removing the "Error: " prefix lets an error response body that
                                // is JSON still be parsed.
                                if (temp.startsWith("Error: ")) {
                                    temp = temp.replace("Error: ", "");
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(temp);
                                    // Success with faceResult true stores the crop path and
                                    // returns RESULT_OK; success with faceResult false returns the
                                    // unable-to-match text; any other status returns the server
                                    // message or the generic error if it is empty.
                                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {

                                        if (jsonObject.getBoolean("faceResult")) {
                                            setProfilePic();
                                            setResult(Activity.RESULT_OK);
                                        } else {
                                            String message = getResources().getString(R.string.FR_UnableToMatch);
                                            intent.putExtra("message", message + "");
                                            setResult(Activity.RESULT_CANCELED, intent);
                                        }
                                    } else {
                                        String message = getResources().getString(R.string.FaceIDErrorCheckin);
                                        intent.putExtra("message", jsonObject.optString("message").isEmpty() ? message + "" : jsonObject.optString("message"));
                                        setResult(Activity.RESULT_CANCELED, intent);
                                    }
                                } catch (JSONException e) {
                                    intent.putExtra("message", temp);
                                    setResult(Activity.RESULT_CANCELED, intent);
                                    e.printStackTrace();
                                }
                                // Every branch ends the screen, so the caller always receives a
                                // result from this path.
                                finish();
                            }
                        });
                        return null;
                    }
                });

    }

    public final void setProfilePic() {
        final SharedPreferences preferences = getSharedPreferences(Constants.preferece_name, Context.MODE_PRIVATE);
        // commit writes synchronously on the main thread before finish runs.
        preferences.edit().putString("user_pic", getCropFile().getAbsolutePath()).commit();
    }

    /**
     * Routes camera messages to GLog under the full class name.
     */
    public static void Log(String message) {
        GLog.GlogText(CameraActivityTwo.class.getName(), message);
    }

    /**
     * Closes first so nothing from a previous open survives. A true front selects camera id
     * "1", otherwise "0".
     */
    public final void openCamera(final boolean front) {
        closeCamera();
        this.isFront = front;
        final String cameraId;
        if (front) {
            cameraId = "1";
        } else {
            cameraId = "0";
        }
        CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // The characteristics are read before opening; any CameraAccessException here,
            // including an unknown id, is logged and nothing is opened.
            CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            map.getOutputSizes(SurfaceTexture.class);
            map.getOutputSizes(ImageFormat.JPEG);
            this.cOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
            Rect rect = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            cPixelSize = cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
            // The available face detect modes are kept for getFaceDetectMode when the preview
            // request is built.
            faceDetectModes = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
            int i = cameraCharacteristics.get(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT);
            // The preview texture buffer is fixed at 640x480 whatever size the view has.
            Size size = new Size(640, 480);
            cView.getSurfaceTexture().setDefaultBufferSize(size.getWidth(), size.getHeight());
            // openCamera needs the permission at call time; without it the request is made again
            // with code 1 and nothing is opened.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                }
                return;
            }
            try {
                // Device callbacks run on the background handler; because closeCamera above
                // cleared it, this creates a new HandlerThread.
                cameraManager.openCamera(cameraId, getCDeviceOpenCallback(), getCHandler());
                return;
            } catch (CameraAccessException cameraAccessException) {
                Log(Log.getStackTraceString((Throwable) cameraAccessException));
                return;
            }
        } catch (CameraAccessException cameraAccessException) {
            Log(Log.getStackTraceString((Throwable) cameraAccessException));
            return;
        }
    }

    /**
     * Order matters: session and device close before the reader, and the thread is stopped last so
     * its pending callbacks can finish.
     */
    public final void closeCamera() {
        if (cSession != null) {
            cSession.close();
            cSession = null;
        }
        if (cDevice != null) {
            cDevice.close();
            cDevice = null;
        }
        if (cImageReader != null) {
            cImageReader.close();
            cImageReader = null;
            captureRequestBuilder = null;
        }
        if (cHandlerThread != null) {
            cHandlerThread.quitSafely();
            try {
                // join blocks the caller until the looper thread exits; if interrupted,
                // cHandlerThread and cHandler stay set and getCHandler reuses the same handler.
                cHandlerThread.join();
                cHandlerThread = null;
                cHandler = null;
                return;
            } catch (InterruptedException e) {
                Log(Log.getStackTraceString(e));
            }
        }
    }

    public CameraDevice.StateCallback cDeviceOpenCallback = null;

    /**
     * Built once and reused for every open, so it always writes into the current activity's
     * fields.
     */
    public final CameraDevice.StateCallback getCDeviceOpenCallback() {
        if (cDeviceOpenCallback == null) {
            cDeviceOpenCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice cameraDevice) {
                    CameraActivityTwo.this.cDevice = cameraDevice;
                    try {
                        // Both the preview and reader surfaces go into the session so a still
                        // capture can target the reader without reconfiguring.
                        cameraDevice.createCaptureSession(Arrays.asList(new Surface[]{CameraActivityTwo.this.getPreviewSurface(), getCaptureSurface()}), new CameraCaptureSession.StateCallback() {
                            @Override
                            public void onConfigured(@NonNull CameraCaptureSession session) {
                                cSession = session;
                                Log("[post built preview request]");
                                try {
                                    // Starts the repeating preview; each completed frame goes to
                                    // getPreviewCallback on the camera thread.
                                    session.setRepeatingRequest(getPreviewRequest(), getPreviewCallback(), getCHandler());
                                    return;
                                } catch (CameraAccessException e) {
                                    Log(Log.getStackTraceString(e));
                                    return;
                                }
                            }

                            @Override
                            public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                // On failure cSession stays unset, so getCaptureRequestBuilder
                                // returns null and executeCapture does nothing.
                                session.close();
                            }
                        }, getCHandler());
                        return;
                    } catch (CameraAccessException e) {
                        Log(Log.getStackTraceString(e));
                        return;
                    }
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice cameraDevice) {
                    // Closes only the device passed in, on disconnect or error.
                    cameraDevice.close();
                }

                @Override
                public void onError(@NonNull CameraDevice cameraDevice, int error) {
                    cameraDevice.close();
                }
            };
        }
        return cDeviceOpenCallback;
    }

    /**
     * Lazily starts a named HandlerThread and binds a Handler to its looper; after closeCamera
     * clears them, the next call starts a new thread.
     */
    public final Handler getCHandler() {
        if (cHandler == null) {
            cHandlerThread = new HandlerThread("cHandlerThread");
            cHandlerThread.start();
            cHandler = new Handler(cHandlerThread.getLooper());
        }
        return cHandler;
    }

    /**
     * Takes the last mode the camera lists; without a list it requests FULL face detection.
     */
    public final int getFaceDetectMode() {
        if (faceDetectModes == null) {
            return CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL;
        }
        return faceDetectModes[faceDetectModes.length - 1];
    }

    public final CameraCaptureSession.CaptureCallback getPreviewCallback() {
        if (previewCallback == null) {
            previewCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    onCameraImagePreviewed((CaptureResult) result);
                }
            };
        }
        return previewCallback;
    }

    /**
     * Rebuilt on each call so the current face detect mode is applied to the request.
     */
    public final CaptureRequest getPreviewRequest() {
        previewRequest = getPreviewRequestBuilder().build();
        return previewRequest;
    }

    public final CaptureRequest.Builder getPreviewRequestBuilder() {
        if (previewRequestBuilder == null) {
            try {
                // Uses the session's device, so this must run after onConfigured has set cSession.
                previewRequestBuilder = cSession.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                previewRequestBuilder.addTarget(getPreviewSurface());
                previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, Integer.valueOf(CaptureRequest.CONTROL_MODE_AUTO));
            } catch (CameraAccessException e) {
                Log(Log.getStackTraceString(e));
            }
        }
        previewRequestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, Integer.valueOf(getFaceDetectMode()));
        return previewRequestBuilder;
    }

    /**
     * Wraps cView's texture once and reuses that Surface for later sessions.
     */
    public final Surface getPreviewSurface() {
        if (previewSurface == null) {
            previewSurface = new Surface(cView.getSurfaceTexture());
        }
        return previewSurface;
    }

    public final void onCameraImagePreviewed(CaptureResult captureResult) {
        Face[] faces = captureResult.get(CaptureResult.STATISTICS_FACES);
        showMessage(false, "Face Count:[" + faces.length + "]");
        Canvas canvas = this.rView.lockCanvas();
        // Clears the overlay on every result so nothing drawn earlier stays on screen.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (faces.length > 0) {
            for (int i = 0; i < faces.length; i++) {

                Rect rect = faces[i].getBounds();
                Log("[R" + i + "]:[left:" + rect.left + ",top:" + rect.top + ",right:" + rect.right + ",bottom:" + rect.bottom + "]");
                showMessage(true, "[R" + i + "]:[left:" + rect.left + ",top:" + rect.top + ",right:" + rect.right + ",bottom:" + rect.bottom + "]");
                // Sensor axes are swapped relative to the portrait canvas: vertical scale uses
                // sensor width and horizontal scale uses sensor height. For a 1080x1920 canvas and
                // a 4000x3000 array, f3 is 0.48 and f4 is 0.36, so bounds (1000,800,2000,1800)
                // become (480,288,960,648).
                float f3 = canvas.getHeight() * 1.0F / cPixelSize.getWidth();
                float f4 = canvas.getWidth() * 1.0F / cPixelSize.getHeight();

                int left = (int) (rect.left * f3);
                int top = (int) (rect.top * f4);
                int right = (int) (rect.right * f3);
                int bottom = (int) (rect.bottom * f4);
                Log("[T" + i + "]:[left:" + left + ",top:" + top + ",right:" + right + ",bottom:" + bottom + "]");

                if (isFront) {
                    // Swapping axes and flipping maps the front sensor to the view; the example
                    // above gives (432,960,792,1440). With several faces, the last one in the
                    // array wins.
                    detectedFace = new Rect(canvas.getWidth() - bottom, canvas.getHeight() - right, canvas.getWidth() - top, canvas.getHeight() - left);
                }
            }
        }
        this.rView.unlockCanvasAndPost(canvas);
    }

    public final Surface getCaptureSurface() {
        if (cImageReader == null) {
            // JPEG reader sized from getCaptureSize and holding at most two images; it is created
            // while the session is being set up, so its surface is already in the session.
            cImageReader = ImageReader.newInstance(getCaptureSize().getWidth(), getCaptureSize().getHeight(), ImageFormat.JPEG, 2);
            cImageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    CameraActivityTwo.this.onCaptureFinished(reader);
                }
            }, getCHandler());
            captureSurface = cImageReader.getSurface();
        }
        return captureSurface;
    }

    public final Size getCaptureSize() {
        if (captureSize != null) {
            return captureSize;
        }
        return cPixelSize;
    }

    /**
     * Sends one still capture; when no session exists the builder is null and it returns without
     * capturing.
     */
    public final void executeCapture() {
        try {
            GLog.GlogText(getClass().getName(), "post request");
            if (getCaptureRequest() == null) {
                return;
            }
            cSession.capture(getCaptureRequest(), getCaptureCallback(), getCHandler());
            return;
        } catch (CameraAccessException e) {
            Log(Log.getStackTraceString(e));
            return;
        }
    }

    public final CaptureRequest getCaptureRequest() {
        if (getCaptureRequestBuilder() == null) {
            return null;
        }
        captureRequest = getCaptureRequestBuilder().build();
        return captureRequest;
    }

    /**
     * Built once per reader; the JPEG orientation comes from the display rotation at build time,
     * and closeCamera clearing the builder forces a rebuild.
     */
    public final CaptureRequest.Builder getCaptureRequestBuilder() {
        if (captureRequestBuilder == null) {
            try {
                if (cSession != null) {
                    captureRequestBuilder = cSession.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                    captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, Integer.valueOf(CaptureRequest.CONTROL_MODE_AUTO));
                    captureRequestBuilder.addTarget(getCaptureSurface());

                    // For display rotation 0 (mapped to 90) and a sensor orientation of 270,
                    // JPEG_ORIENTATION is (90+270+270)%360 = 270.
                    int i = getWindowManager().getDefaultDisplay().getRotation();
                    i = getOrientation(i);
                    captureRequestBuilder.set(CaptureRequest.JPEG_ORIENTATION, Integer.valueOf(i));
                }
            } catch (CameraAccessException e) {
                Log(Log.getStackTraceString(e));
            }
        }
        return captureRequestBuilder;
    }

    /**
     * Still-capture results go through the same handler as preview results, so they also clear the
     * overlay and may update detectedFace.
     */
    public final CameraCaptureSession.CaptureCallback getCaptureCallback() {
        if (captureCallback == null) {
            captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                    onCameraImagePreviewed((CaptureResult) result);
                }
            };
        }
        return captureCallback;
    }

    /**
     * Maps display rotation constants to base degrees for getOrientation.
     */
    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public final int getOrientation(int rotation) {
        // Sums the mapped rotation, sensor orientation and a 270-degree offset, wrapped into 0 to
        // 359.
        return (ORIENTATIONS.get(rotation) + this.cOrientation + 270) % 360;
    }

    /**
     * Runs on the camera handler thread; copies the JPEG bytes out of plane 0 and closes the image
     * so the reader can reuse its slot.
     */
    public final void onCaptureFinished(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        ByteBuffer byteBuffer = image.getPlanes()[0].getBuffer();
        byte[] jpegBytes = new byte[byteBuffer.remaining()];
        byteBuffer.get(jpegBytes);
        image.close();
        byteBuffer.clear();
        // Frees the previous capture's bitmap before decoding a new one.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        final File pictureFile = getImgFile();
        if (pictureFile == null) {
            GLog.GlogText(TAG, "Error creating media file, check storage permissions: ");
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {

            // If decoding fails, the stream is still opened but nothing is written to the file.
            bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
            if (bitmap != null) {
                if (isFront) {
                    // Mirror and rotate the front camera image
                    Matrix matrix = new Matrix();
                    // Because of preRotate, each point is rotated by -90 degrees first and then
                    // mirrored horizontally, giving an upright, mirror-corrected selfie.
                    matrix.postScale(-1, 1);
                    matrix.preRotate(-90);

                    Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                    // Recycle the bitmap because we do not need it anymore
                    bitmap.recycle();
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } else {
                    // Back-camera bytes are written unchanged.
                    fos.write(jpegBytes);
                }
            }
        } catch (
                FileNotFoundException e) {
            GLog.GlogText(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            GLog.GlogText(TAG, "Error accessing file: " + e.getMessage());
        }

        // The written file is compressed in place before checkFaceId reads it; a garbage
        // collection is then requested after the large bitmap work.
        Utils.compressImageFile(pictureFile.getAbsolutePath());
        checkFaceId();
        Runtime.getRuntime().gc();
    }

    public final void showMessage(boolean status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
