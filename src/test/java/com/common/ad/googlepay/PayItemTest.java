/*
 * Checks the pay-item catalogue's two lookups against one known sku. getItemByPayId returns the
 * matching item with its price, and getProductIdBySku echoes a known sku. An unknown id gives null
 * from the first lookup and an empty string from the second.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The pay-item catalogue's lookups by pay id and by sku.
 */
public class PayItemTest {
    private static final String XMAS4 = "bubble.tea.sort.boba.diy.sorting.games.xmas4";

    @Test
    public void itemsAreFoundByPayIdAndSkuAndUnknownOnesAnswerNullOrEmpty() {
        PayConstant.PayItem item = PayConstant.PayItem.getItemByPayId(XMAS4);
        assertEquals(PayConstant.PayItem.a_xmas4, item);
        assertEquals("9.99", item.price);
        assertEquals(XMAS4, PayConstant.PayItem.getProductIdBySku(XMAS4));
        assertNull(PayConstant.PayItem.getItemByPayId("no.such.sku"));
        assertEquals("", PayConstant.PayItem.getProductIdBySku("no.such.sku"));
    }
}
