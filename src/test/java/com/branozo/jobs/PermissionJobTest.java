/*
 * Runs Main's permission flow with CAMERA denied by the shadow application and reads the
 * nativeCheckPermissionCallback lines recorded in NativeCalls. setUp captures what checkPermission
 * reported, then takes Main's PermissionHelper by reflection. request seeds Main's
 * _permissionsNeeded with the same list the helper is asked for. answer plays the system's reply
 * from the current permission state, and click presses a button on the latest dialog; both idle
 * the main looper so posted steps run before the next assertion.
 */
package com.branozo.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.branozo.cake.Main;
import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.stubs.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: Main.checkPermission and PermissionHelper's dialogs and result codes, through Main. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private Main main;
    private PermissionHelper helper;
    private List<String> checked;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
        NativeCalls.clear();
        // checkPermission runs while CAMERA is denied. The first test shows it still reports true,
        // 0 and requests nothing.
        Main.checkPermission();
        checked = NativeCalls.all();
        helper = ReflectionHelpers.getField(main, "_permissionHelper");
        NativeCalls.clear();
    }

    /** Asks for CAMERA as Main would: the list Main keeps is the one the helper requests. */
    private void request() {
        List<String> needed = new ArrayList<>(Collections.singletonList(CAMERA));
        ReflectionHelpers.setField(main, "_permissionsNeeded", needed);
        helper.requestPermission(needed);
    }

    /** The system answers the last request, which must be a new one. */
    private ShadowActivity.PermissionsRequest answer(ShadowActivity.PermissionsRequest previous) {
        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        // A different request object proves a new request was made instead of the previous one
        // being read twice. The helper's request code is 1224.
        assertNotSame(previous, req);
        assertEquals(1224, req.requestCode);
        assertArrayEquals(new String[]{CAMERA}, req.requestedPermissions);
        // The result array mirrors the current permission state. Granting before answer makes the
        // reply a grant, and leaving CAMERA denied makes it a denial.
        int state = main.checkSelfPermission(CAMERA);
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{state});
        shadowOf(Looper.getMainLooper()).idle();
        return req;
    }

    private static String click(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read before the click, because clicking the button dismisses the dialog.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void checkPermissionOnSdk35AnswersWithoutAskingThenGrantGives100() {
        assertEquals(Collections.singletonList("nativeCheckPermissionCallback(true, 0)"), checked);
        assertNull(shadowOf(main).getLastRequestedPermission());

        request();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // A granted reply yields 100 directly, with no dialog shown.
        answer(null);
        assertEquals(Collections.singletonList("nativeCheckPermissionCallback(true, 100)"), NativeCalls.all());
    }

    @Test
    public void deniedWithRationaleRetriesThenCancelGives200() {
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        request();
        ShadowActivity.PermissionsRequest first = answer(null);
        // With rationale enabled, the denial opens an explaining dialog whose positive button
        // requests CAMERA again.
        assertEquals("相机权限\n用于扫描二维码\n\n", click(AlertDialog.BUTTON_POSITIVE));
        // retry re-requests the still-missing permission
        answer(first);
        // The second denial reopens the dialog instead of calling native. Only cancelling it
        // produces 200.
        assertEquals(Collections.emptyList(), NativeCalls.all());
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Collections.singletonList("nativeCheckPermissionCallback(false, 200)"), NativeCalls.all());
    }

    @Test
    public void deniedWithoutRationaleGoesThroughSettings() {
        request();
        ShadowActivity.PermissionsRequest first = answer(null);
        // Without rationale, the first positive click leads to a second dialog. That dialog's
        // positive button opens the app-details settings for result code 50001, pointing at this
        // package.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请在应用设置中开启所需权限", click(AlertDialog.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(50001, opened.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:" + main.getPackageName(), opened.intent.getDataString());

        // still denied: 301, and Main asks again for what is missing
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("nativeCheckPermissionCallback(false, 301)"), NativeCalls.all());
        // The new request must differ from the first, and it is answered as denied again, which
        // reopens the dialogs clicked below.
        answer(first);

        // granted in settings this time: 100
        NativeCalls.clear();
        click(AlertDialog.BUTTON_POSITIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        opened = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // The settings result code is RESULT_CANCELED in both rounds. What decides between 301 and
        // 100 is whether CAMERA is granted when the result arrives.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("nativeCheckPermissionCallback(true, 100)"), NativeCalls.all());
    }

    @Test
    public void emptyListFailsWith300AndAnEmptyAnswerLeavesTheRequestOpen() {
        // An empty list is rejected at once with 300, before any system request is made.
        helper.requestPermission(new ArrayList<String>());
        assertEquals(Collections.singletonList("nativeCheckPermissionCallback(false, 300)"), NativeCalls.all());

        NativeCalls.clear();
        request();
        // An answer with empty arrays yields neither a callback nor a dialog, so the request stays
        // pending.
        main.onRequestPermissionsResult(1224, new String[0], new int[0]);
        assertEquals(Collections.emptyList(), NativeCalls.all());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
