/*
 * Pins down lookup and comparison rules on PlatformEnum, PurchaseResult and PurchaseState, with no
 * activity involved. getValueOf turns a channel number into a constant and returns null when none
 * matches. equals(String) compares by channel number when the text is numeric and by
 * case-insensitive name otherwise. getJsonData writes the platform name, channel and state, then
 * only the fields that were set.
 */
package com.branozo.onesdk;

import com.branozo.onesdk.purchase.PurchaseResult;
import com.branozo.onesdk.purchase.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Rules under the purchase and login jobs: PlatformEnum lookups, PurchaseResult JSON, PurchaseState. */
@RunWith(RobolectricTestRunner.class)
public class PlatformAndPurchaseRulesTest {
    @Test
    public void getValueOfTakesFirstDeclaredMatch() {
        // Wechat also matches "9" below, yet getValueOf returns iPayNow for 9.
        assertSame(PlatformEnum.iPayNow, PlatformEnum.getValueOf(PlatformEnum.class, 9));
        assertSame(PlatformEnum.Ysdk, PlatformEnum.getValueOf(PlatformEnum.class, 8));
        assertSame(PlatformEnum.Null, PlatformEnum.getValueOf(PlatformEnum.class, -1));
        assertSame(PlatformEnum.Baidu, PlatformEnum.getValueOf(PlatformEnum.class, 10));
        // A channel number that no constant has gives null rather than Null.
        assertNull(PlatformEnum.getValueOf(PlatformEnum.class, 12345));
    }

    @Test
    public void equalsStringIsChannelWhenNumericElseName() {
        assertTrue(PlatformEnum.Baidu.equals("10"));
        assertTrue(PlatformEnum.Baidu.equals("BaiDu"));
        assertTrue(PlatformEnum.Wechat.equals("9"));
        assertFalse(PlatformEnum.Baidu.equals("11"));
        assertFalse(PlatformEnum.Null.equals("-1")); // numeric, negative: never a match, no name fallback
        assertTrue(PlatformEnum.Null.equals("null"));
        // Null's name is "null", but the empty string and a null reference still do not match it.
        assertFalse(PlatformEnum.Null.equals(""));
        assertFalse(PlatformEnum.Null.equals((String) null));
    }

    @Test
    public void purchaseResultJsonLeavesOutNulls() {
        PurchaseResult result = new PurchaseResult(PlatformEnum.Baidu, PurchaseState.Cancel);
        result.setProductId("gem6");
        // Field order is platform, channel, state, then productId, the one optional field set
        // here.
        assertEquals("{\"platform\":\"baidu\",\"channel\":10,\"state\":\"cancel\",\"productId\":\"gem6\"}", result.getJsonData());
        assertEquals("{\"platform\":\"null\",\"channel\":-1,\"state\":\"fail\"}",
                new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail).getJsonData());
    }

    @Test
    public void purchaseStateEqualsByValueIgnoringCase() {
        assertTrue(PurchaseState.Success.equals(PurchaseState.Success));
        assertFalse(PurchaseState.Success.equals(PurchaseState.Fail));
        // A state compared with a string matches its value ignoring case.
        assertTrue(PurchaseState.Cancel.equals("CANCEL"));
        assertFalse(PurchaseState.Cancel.equals("fail"));
    }
}
