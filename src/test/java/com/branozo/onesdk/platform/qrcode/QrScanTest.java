/*
 * Tests the QR scanner end to end under Robolectric: QrCodeScanUtil.scan starts QrScanActivity,
 * which is then built from that intent, and the callback's results are collected as "code
 * content". A code reaches the activity either as a camera preview frame fed through ShadowCamera
 * or as a PNG returned from the photo picker through a registered content URI. Each test checks
 * the single result reported and whether the activity finishes.
 */
package com.branozo.onesdk.platform.qrcode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.branozo.onesdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {
    private static final String TEXT = "https://example.com/gift?code=7";
    private final List<String> results = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Granting CAMERA beforehand lets the activity open the camera instead of asking for the
     * permission.
     */
    private QrScanActivity startScan(boolean cameraGranted) {
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        QrCodeScanUtil.scan(host, (code, content) -> results.add(code + " " + content));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(QrScanActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(QrScanActivity.class, started).setup().get();
    }

    private static BitMatrix qr(int width, int height) throws Exception {
        return new QRCodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, width, height);
    }

    /**
     * Draws set modules black and the rest white, one pixel per module; a null matrix gives an
     * all-white image with no code in it.
     */
    private static byte[] png(BitMatrix m, int size) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, m != null && m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Clicks the library button, answers the picker request with a content URI that serves image,
     * and idles the main looper so the posted decoding and UI work run.
     */
    private void pick(QrScanActivity scan, int resultCode, byte[] image) {
        scan.findViewById(R.id.qr_photo_library_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
        // The URI ends in results.size(), so a second pick in one test registers its own stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + results.size());
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        shadowOf(scan).receiveResult(request.intent, resultCode, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewFrameWithCodeIsReportedOnce() throws Exception {
        QrScanActivity scan = startScan(true);
        ShadowCamera camera = shadowOf(scan.camera);
        Camera.Size size = scan.camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame holds width*height luma bytes plus half as many chroma bytes, so
        // 640x480 needs 460800. Filling it with 128 gives a flat grey frame with no code.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        camera.invokePreviewCallback(frame);
        assertTrue(results.isEmpty());

        BitMatrix m = qr(size.width, size.height);
        // Only the luma plane is rewritten, 0 for a set module and 255 otherwise, and that is
        // enough for the decoder to find the code.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        camera.invokePreviewCallback(frame);
        assertEquals("[0 " + TEXT + "]", results.toString());
        assertTrue(scan.isFinishing());
        // After the first decode the activity finishes and releases the camera, so the later close
        // click adds no second result.
        assertTrue(camera.isReleased());
        scan.findViewById(R.id.qr_close_button).performClick();
        assertEquals(1, results.size());
    }

    @Test
    public void pickedPhotoIsDecoded() throws Exception {
        QrScanActivity scan = startScan(true);
        pick(scan, Activity.RESULT_OK, png(qr(300, 300), 300));
        assertEquals("[0 " + TEXT + "]", results.toString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void cancelledPickKeepsScanningAndUnrecognisedPhotoReportsAfterOk() throws Exception {
        QrScanActivity scan = startScan(true);
        // A cancelled pick ignores the returned image and leaves the scanner open.
        pick(scan, Activity.RESULT_CANCELED, png(qr(300, 300), 300));
        assertTrue(results.isEmpty());
        assertFalse(scan.isFinishing());

        // An image with no code first shows a dialog; the -4 result is reported only once its
        // positive button is pressed.
        pick(scan, Activity.RESULT_OK, png(null, 300));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("未识别到二维码", shadowOf(dialog).getMessage().toString());
        assertTrue(results.isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-4 未识别到二维码]", results.toString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void permissionRefusalAndCloseButton() {
        QrScanActivity denied = startScan(false);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        // Denying the camera request finishes the activity with -3; results is shared by both
        // scans, so the close button's -2 follows it.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        QrScanActivity scan = startScan(true);
        scan.findViewById(R.id.qr_close_button).performClick();
        assertTrue(scan.isFinishing());
        assertEquals("[-3 需要相机权限才能扫描二维码, -2 关闭]", results.toString());
    }
}
