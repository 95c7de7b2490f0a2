/*
 * Exercises small helpers outside any game flow: the typed SharedPreferences wrapper, resource
 * lookup by name, the agreement dialog and its Builder, and the TLS trust manager. The tests share
 * no state beyond the Robolectric application. Dialog views are found by resource name in the app
 * package.
 */
package com.branozo.jobs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.branozo.cake.LoadResourceUtil;
import com.branozo.cake.utils.SharedPreferencesUtil;
import com.branozo.cake.widgets.AgreementDialog;
import com.branozo.onesdk.bi.TrustAllManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    // A self-signed certificate (CN=self.test) that no system store trusts.
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBfjCCASWgAwIBAgIUCQpuIljvPwhYNaVXrwx7o0W+KIMwCgYIKoZIzj0EAwIw\n"
            + "FDESMBAGA1UEAwwJc2VsZi50ZXN0MCAXDTI2MTIxNjIwMzgzMloYDzIxMjYxMTIy\n"
            + "MjAzODMyWjAUMRIwEAYDVQQDDAlzZWxmLnRlc3QwWTATBgcqhkjOPQIBBggqhkjO\n"
            + "PQMBBwNCAAT+yI9f8rKcvomkd93yW77BbFOP3n7O8WuLSBG3pmR73mI2WxdET54E\n"
            + "bsbg1idDYSr7d3/B9Se7rpdxBUKLH5eVo1MwUTAdBgNVHQ4EFgQUtPgvE5fEVz58\n"
            + "qqsnxWlApeENXUAwHwYDVR0jBBgwFoAUtPgvE5fEVz58qqsnxWlApeENXUAwDwYD\n"
            + "VR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAra2q7HhEFIezEoH0jCduY\n"
            + "n5HeosAXYOP9iksWVQADRgIgW8lkmdgIsXW6Orn3EHUOU4VIFH5kubq1Cn9Nn/ew\n"
            + "jos=\n-----END CERTIFICATE-----\n";

    @Test
    public void sharedPreferencesKeepTypesAndRefuseOthers() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.putData("s", "text");
        prefs.putData("i", 7);
        prefs.putData("f", 1.5f);
        prefs.putData("l", 9L);
        prefs.putData("b", true);
        assertEquals("text", prefs.getData("s", ""));
        assertEquals(7, prefs.getData("i", 0));
        assertEquals(1.5f, prefs.getData("f", 0f));
        assertEquals(9L, prefs.getData("l", 0L));
        assertEquals(true, prefs.getData("b", false));

        // putData accepts a double and returns true. Yet getData gives back the String default for
        // that key, and null with a double default, so a double written this way cannot be read
        // back.
        assertTrue(prefs.putData("d", 2.5d));
        assertEquals("none", prefs.getData("d", "none"));
        assertNull(prefs.getData("d", 1.0d));
        // The int stored under i is not returned under a String default, and neither is the
        // default itself; the result is null.
        assertNull(prefs.getData("i", "default"));
    }

    @Test
    public void resourcesByName() {
        Application app = RuntimeEnvironment.getApplication();
        LoadResourceUtil util = LoadResourceUtil.getInstance();
        // An unknown name yields 0, the value Android uses for no resource, rather than throwing.
        assertEquals(0, util.getResourceID("drawable", "no_such_drawable", app));
        // This passes only while a drawable named qr_album exists in the app's resources.
        assertNotNull(util.getDrawable("qr_album", app));
    }

    @Test
    public void agreementDialogWritesViewsAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AgreementDialog dialog = new AgreementDialog.Builder(activity)
                .setTitle("T").setContent("C").setLeftBtnText("L").setRightBtnText("R")
                .setAgreementClickCall(new AgreementDialog.AgreementClickCall() {
                    public void onAgreeButtonClick() { calls.add("agree"); }
                    public void onDisagreeButtonClick() { calls.add("disagree"); }
                    public void onUserButtonClick() { calls.add("user"); }
                    public void onPrivacyButtonClick() { calls.add("privacy"); }
                    public void onChildrenButtonClick() { calls.add("children"); }
                }).create();
        dialog.show();
        assertEquals("T", text(dialog, "dialog_title"));
        assertEquals("C", text(dialog, "dialog_message"));
        assertEquals("L", text(dialog, "dialog_agree_button"));
        assertEquals("R", text(dialog, "dialog_disagree_button"));

        TextView links = view(dialog, "dialog_all_protocol");
        assertEquals("《用户协议》《隐私政策》《儿童隐私保护指引》", links.getText().toString());
        Spanned spanned = (Spanned) links.getText();
        // Every ClickableSpan on the protocol line is clicked in the order getSpans returns them.
        // That order is where user, privacy and children in the expected call list come from, and
        // no span closes the dialog.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            span.onClick(links);
        }
        assertTrue(dialog.isShowing());
        // Agree closes the dialog. It is shown again so disagree can be checked to close it too,
        // and each button adds exactly one entry to calls.
        view(dialog, "dialog_agree_button").performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        view(dialog, "dialog_disagree_button").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[user, privacy, children, agree, disagree]", calls.toString());
    }

    /**
     * Resolves a view id from its resource name through getIdentifier. A renamed layout id makes
     * findViewById return null, and the calling test fails on that null.
     */
    private static TextView view(Dialog dialog, String name) {
        Application app = RuntimeEnvironment.getApplication();
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    private static String text(Dialog dialog, String name) {
        return view(dialog, name).getText().toString();
    }

    @Test
    public void trustManagerDelegatesServerChainsToThePlatform() throws Exception {
        X509Certificate selfSigned = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));

        // A self-signed chain makes checkServerTrusted throw, so server chains are checked rather
        // than accepted. The cipher string is only passed as the auth type argument.
        TrustAllManager manager = new TrustAllManager();
        try {
            manager.checkServerTrusted(new X509Certificate[]{selfSigned}, "ECDHE_ECDSA");
            fail("a self-signed server chain was trusted");
        } catch (CertificateException expected) {
        }

        // trustAllHosts must change HttpsURLConnection's default SSLSocketFactory, which is
        // process-wide static state. Only the change is asserted, and the old factory is not
        // restored.
        SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
        TrustAllManager.trustAllHosts();
        assertNotSame(before, HttpsURLConnection.getDefaultSSLSocketFactory());
    }
}
