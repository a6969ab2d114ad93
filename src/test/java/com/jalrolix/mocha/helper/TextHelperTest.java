package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void moneyShownWithGroupingReadsBackAsTheAmount() {
        assertEquals("10.000", TextHelper.formatMoney("10000"));
        assertEquals(10000L, TextHelper.parseLong(TextHelper.formatMoney("10000"), 0L));
        assertEquals(1234567L, TextHelper.parseLong("1.234.567", 0L));
        assertEquals(42L, TextHelper.parseLong(" 42 ", 0L));
        assertEquals(-5L, TextHelper.parseLong("abc", -5L));
    }
}
