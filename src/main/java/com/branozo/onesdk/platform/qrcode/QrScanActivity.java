/*
 * Drives a one-shot QR scan. onCreate wires the close and pick-image buttons and asks for camera
 * permission; onResume or a granted permission opens the camera, and the SurfaceView's callbacks
 * start the preview once a surface exists. Preview frames and picked images both go through the
 * static decode step, which asks zxing for QR codes only. Every outcome, success or failure, goes
 * through report, and the reported flag lets only the first one reach
 * QrCodeScanUtil.callScanListener before the camera is released and the activity finishes. camera
 * and hasSurface are the shared state that lets openCamera and surfaceCreated start the preview in
 * either order.
 */
package com.branozo.onesdk.platform.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.branozo.onesdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code from the camera preview or from a picked image. The first outcome is reported
 * once through QrCodeScanUtil.callScanListener, then the screen finishes.
 */
public class QrScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Result codes handed to the scan listener: 0 carries the decoded text, and the negative codes
     * say why no text came back.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CLOSED = -2;
    public static final int CODE_PERMISSION_DENIED = -3;
    public static final int CODE_UNRECOGNIZED = -4;
    public static final int CODE_UNSUPPORTED = -5;

    /**
     * These request codes separate the permission callback and the image-pick result from any
     * other results routed to this activity.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;
    private static final int REQUEST_PICK_IMAGE = 1002;

    // Package-private so tests in this package can reach the opened camera.
    Camera camera;
    private SurfaceView surfaceView;
    /**
     * Needed because the camera can open before or after the preview surface is created.
     */
    private boolean hasSurface = false;
    /**
     * Set by the first report. After that, report, openCamera and onPreviewFrame return at once,
     * so a late frame or callback cannot report a second time.
     */
    private boolean reported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);

        findViewById(R.id.qr_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(CODE_CLOSED, getString(R.string.onesdk_qrcode_close));
            }
        });
        findViewById(R.id.qr_photo_library_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, REQUEST_PICK_IMAGE);
            }
        });

        // Without permission, onResume's check fails, and the camera waits for
        // onRequestPermissionsResult.
        if (!hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after returning from the image picker or the permission prompt;
        // openCamera's null check prevents a second open.
        if (hasCameraPermission()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera while the screen is in the background, and onResume
        // opens it again.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button.
        report(CODE_CLOSED, getString(R.string.onesdk_qrcode_close));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty result array counts as denied, which reports CODE_PERMISSION_DENIED and ends
        // the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            report(CODE_PERMISSION_DENIED, getString(R.string.onesdk_qrcode_camera_permission));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the camera scanning.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A picked image with no readable code does not report at once; a dialog appears, and the
        // report happens only when the user confirms it.
        String text = decodeImage(data.getData());
        if (text != null) {
            report(CODE_SUCCESS, text);
        } else {
            showUnrecognized();
        }
    }

    private boolean hasCameraPermission() {
        return checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void openCamera() {
        // Repeat calls from onResume and the permission result are harmless, because this returns
        // when a camera is already held or an outcome was reported.
        if (camera != null || reported) {
            return;
        }
        try {
            // Camera.open returns null when there is no back-facing camera. Both null and an
            // exception end the scan as unsupported.
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null) {
            report(CODE_UNSUPPORTED, getString(R.string.onesdk_qrcode_unsupport));
            return;
        }

        // The preview view is added once; its callback starts the preview when the surface exists.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(this);
            surfaceView.getHolder().addCallback(this);
            FrameLayout frame = (FrameLayout) findViewById(R.id.qr_content_frame);
            frame.addView(surfaceView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Frames from here on are delivered to onPreviewFrame.
        camera.setPreviewCallback(this);
        // If the surface already exists, for example after a pause and resume, the preview starts
        // here; otherwise surfaceCreated starts it.
        if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    /**
     * A failure to attach the surface or to start the preview ends the scan as unsupported.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            report(CODE_UNSUPPORTED, getString(R.string.onesdk_qrcode_unsupport));
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared first so that no frame is delivered for a camera
            // that is about to be released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface is recorded even when no camera is open yet, so a later openCamera can start
        // the preview itself.
        hasSurface = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not stopped here; onPause releases it.
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (reported || data == null) {
            return;
        }
        // Frames are NV21; the Y plane alone is the luminance.
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The crop covers the whole frame (left 0, top 0, full width and height, no flip). For a
        // 640x480 preview, the first 307200 bytes are read as luminance.
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false), false);
        // A frame without a code is skipped quietly, and scanning continues with the next frame.
        if (text != null) {
            report(CODE_SUCCESS, text);
        }
    }

    /**
     * Returns the decoded text from the picked image, or null when it cannot be read or holds no
     * code.
     */
    private String decodeImage(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                // The stream is closed in finally even if decoding throws, and the outer catch
                // turns any exception into null.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // getPixels fills ARGB ints row by row with stride width, so a 100x50 image needs 5000
            // ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Still images get TRY_HARDER because they have only one attempt; preview frames skip
            // it because another frame follows.
            return decode(new RGBLuminanceSource(width, height, pixels), true);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared zxing step for both paths: QR codes only, returns null when nothing is found.
     */
    static String decode(LuminanceSource source, boolean tryHarder) {
        // A fresh hint map and reader are built on each call, so the static method keeps no state
        // between calls.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            // HybridBinarizer turns the luminance into black and white before the reader looks for
            // a code.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void showUnrecognized() {
        final String message = getString(R.string.onesdk_qrcode_unrecognized);
        // The dialog cannot be cancelled, so its button is the only way out; it reports
        // CODE_UNRECOGNIZED with the same message.
        new AlertDialog.Builder(this, R.style.onesdk_alert_dialog_theme)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.onesdk_qrcode_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(CODE_UNRECOGNIZED, message);
                    }
                })
                .show();
    }

    /**
     * Reports only the first outcome, then releases the camera and finishes.
     */
    private void report(int code, String content) {
        // The flag is set before the listener runs, so any call that comes back here afterwards
        // reports nothing more.
        if (reported) {
            return;
        }
        reported = true;
        // The camera is released before the listener is called, whatever the listener then does.
        releaseCamera();
        QrCodeScanUtil.callScanListener(code, content);
        finish();
    }
}
