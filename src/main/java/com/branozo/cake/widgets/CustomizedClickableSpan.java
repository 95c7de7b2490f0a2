/*
 * A clickable text span that forwards taps to an optional ClickCallback and paints its text blue.
 * The callback can be set after construction, and a tap with no callback set does nothing.
 */
package com.branozo.cake.widgets;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class CustomizedClickableSpan extends ClickableSpan {

    String text;

    public interface ClickCallback {
        void onCall();
    }

    ClickCallback clickCallback;

    public void setClickCallback(ClickCallback callback) {
        this.clickCallback = callback;
    }

    public CustomizedClickableSpan(String text) {
        this.text = text;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (clickCallback != null){
            clickCallback.onCall();
        }
    }

    /**
     * Does not call super, so the default link colour and underline are not applied; only the text
     * colour is set.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.BLUE);
    }

}
