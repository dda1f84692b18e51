/*
 * Checks DateUtils' two parsers: formatTimestamp, which reads values short enough to be seconds as
 * seconds, and reformatDate, which picks its input pattern from the string's length.
 */
package com.nortatec.app.common.utils;

import static org.junit.Assert.assertEquals;

import com.nortatec.app.AppTest;

import org.junit.Test;

import java.util.TimeZone;

/** Date formatting the lists and chat cards show. */
public class DateUtilsTest extends AppTest {

    @Test
    public void formatTimestampTakesShortValuesAsSeconds() {
        // Fixes the default zone so 1600000000 s falls at 20:26 local time.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        assertEquals("2020-09-13 20:26", DateUtils.formatTimestamp(1600000000L, DateUtils.FORMAT_MINUTE));
        assertEquals("2020-09-13 20:26", DateUtils.formatTimestamp(1600000000000L, DateUtils.FORMAT_MINUTE));
        // A null pattern gives the slash date with seconds.
        assertEquals("2020/09/13 20:26:40", DateUtils.formatTimestamp(1600000000L, null));
    }

    @Test
    public void reformatDatePicksTheInputPatternByLength() {
        assertEquals("2021/03/04", DateUtils.reformatDate("2021-03-04 05:06", DateUtils.FORMAT_SLASH_DATE));
        assertEquals("2021/03/04 05:06:07",
                DateUtils.reformatDate("2021-03-04 05:06:07", DateUtils.FORMAT_SLASH_DATETIME));
        // A date-only input comes back unchanged, and an empty input stays empty.
        assertEquals("2021-03-04", DateUtils.reformatDate("2021-03-04", DateUtils.FORMAT_SLASH_DATE));
        assertEquals("", DateUtils.reformatDate("", DateUtils.FORMAT_SLASH_DATE));
    }
}
