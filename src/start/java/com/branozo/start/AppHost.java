package com.branozo.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, done as Android would under Robolectric: the application comes from
 * the manifest, the launcher activity is started from the package's launch intent, every activity
 * that a screen starts is started in turn, and the main looper's time is let pass.
 */
public final class AppHost {
    private AppHost() {
    }

    /** Starts the activity that the package's launch intent names. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    /** Starts the activity that the previous screens asked for last, or returns null. */
    public static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view that the app's own layout names, in the given window. */
    public static void click(View window, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        window.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
    }

    /** Texts of the visible TextViews under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void print(PrintStream out, String screen, View root) {
        out.println("[" + screen + "] " + String.join(" | ", visibleTexts(root)));
    }

    /**
     * Walks a first launch: launcher screen, splash, agreement dialog (agree is pressed), health
     * advice, then Main, printing what each shows. Returns the Main activity, or whatever screen
     * the walk ended on.
     */
    public static Activity walkIntoMain(PrintStream out) throws ClassNotFoundException {
        Activity launcher = launch();
        out.println("launched " + launcher.getClass().getName() + (launcher.isFinishing() ? " (finished, handed on)" : ""));
        Activity splash = next();
        print(out, splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
        pass(500);
        Dialog agreement = latestDialog();
        print(out, "agreement dialog", agreement.getWindow().getDecorView());
        out.println("pressing agree");
        click(agreement.getWindow().getDecorView(), "dialog_agree_button");
        pass(1000);
        print(out, splash.getClass().getSimpleName(), splash.getWindow().getDecorView());
        pass(2000);
        Activity main = next();
        if (main == null) {
            return splash;
        }
        print(out, main.getClass().getSimpleName(), main.getWindow().getDecorView());
        return main;
    }
}
