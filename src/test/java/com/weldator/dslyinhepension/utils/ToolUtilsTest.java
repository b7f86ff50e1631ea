/*
 * Checks ToolUtils.isButTime against business-hour windows built around the current clock, then
 * checks how DateTimeUtil pads calendar dates and picker times and how it judges a booking day
 * against today.
 */
package com.weldator.dslyinhepension.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldator.dslyinhepension.secondview.shoplistview.shopitemview.model.ShopGoodsItemResultInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The time rules the screens rest on: business hours, date padding and booking days. */
public class ToolUtilsTest {

    /**
     * One hour in milliseconds, held as a long so it adds straight onto
     * System.currentTimeMillis().
     */
    private static final long HOUR = 3600 * 1000L;

    /**
     * Formats an instant in the JVM's default time zone and locale, so the windows below are the
     * wall-clock hours around the moment the test runs.
     */
    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    @Test
    public void businessHoursAcceptTheWholeDayAndRefuseAWindowLaterToday() {
        ShopGoodsItemResultInfo allDay = new ShopGoodsItemResultInfo();
        assertTrue(ToolUtils.isButTime(allDay)); // no times: "0:00-24:00"
        allDay.setOrderBeginTime("0:00");
        allDay.setOrderEndTime("24:00");
        assertTrue(ToolUtils.isButTime(allDay));

        long now = System.currentTimeMillis();
        ShopGoodsItemResultInfo later = new ShopGoodsItemResultInfo();
        // Sets a window from one to two hours ahead; at 14:20, for example, it is 15:20-16:20, so
        // the current time falls before its start.
        later.setOrderBeginTime(format(now + HOUR, "H:mm"));
        later.setOrderEndTime(format(now + 2 * HOUR, "H:mm"));
        assertFalse(ToolUtils.isButTime(later));

        ShopGoodsItemResultInfo open = new ShopGoodsItemResultInfo();
        // Sets a window that straddles now; at 14:20 it is 13:20-15:20.
        open.setOrderBeginTime(format(now - HOUR, "H:mm"));
        open.setOrderEndTime(format(now + HOUR, "H:mm"));
        assertTrue(ToolUtils.isButTime(open));
    }

    @Test
    public void dateRules() throws Exception {
        long now = System.currentTimeMillis();
        // the calendar's "yyyy-M-d" and the picker's "H:m" are padded
        assertEquals("2024-03-05", DateTimeUtil.GetSublimeDate("2024-3-5"));
        assertEquals("2024-12-25", DateTimeUtil.GetSublimeDate("2024-12-25"));
        assertEquals("09:05", DateTimeUtil.GetSublimeHour("9:5"));
        // a batch booking day is out of date only before today
        assertFalse(DateTimeUtil.ThinkTimeGreaterDay(format(now - 36 * HOUR, "yyyy-MM-dd"), "yyyy-MM-dd"));
        // Today itself counts as still valid, so the day check includes the current date.
        assertTrue(DateTimeUtil.ThinkTimeGreaterDay(DateTimeUtil.GetDataYYYYMMDDTime(), "yyyy-MM-dd"));
        assertTrue(DateTimeUtil.ThinkTimeGreaterDay(format(now + 36 * HOUR, "yyyy-MM-dd"), "yyyy-MM-dd"));
    }
}
