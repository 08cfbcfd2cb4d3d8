/*
 * Pins down the TextFormatUtils helpers behind list times, dates and phones: relative time, server
 * timestamp parsing, minute formatting, phone masking and blank checks. Expected texts come from
 * the app's string resources and from SimpleDateFormat patterns. Time offsets sit a little past
 * each boundary, so a few milliseconds between reading the clock and calling the helper can't
 * change the result.
 */
package com.ft.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ft.consult.upload.TextFormatUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The times, dates and masked phones the comment, history and chat lists show. */
@RunWith(RobolectricTestRunner.class)
public class TextFormatTest {
    private static final long MINUTE = 60000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static String date(long millis) {
        // Uses the default time zone, as the expected day for anything older than a day or in the
        // future.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
    }

    @Test
    public void relativeTimeIsJustNowMinutesHoursOrTheDate() {
        long now = System.currentTimeMillis();
        String minutes = ctx.getString(R.string.cube_ptr_minutes_ago), hours = ctx.getString(R.string.cube_ptr_hours_ago);
        assertEquals(ctx.getString(R.string.cube_ptr_just), TextFormatUtils.formatRelativeTime(ctx, now - 30000));
        // 5 minutes plus 1 s still reads as 5 minutes, even if some time passes before the call.
        assertEquals("5" + minutes, TextFormatUtils.formatRelativeTime(ctx, now - 5 * MINUTE - 1000));
        assertEquals("3" + hours, TextFormatUtils.formatRelativeTime(ctx, now - 3 * HOUR - MINUTE));
        // Both two days back and one day ahead fall back to the plain date; a future time is not
        // shown as just now.
        assertEquals(date(now - 2 * DAY), TextFormatUtils.formatRelativeTime(ctx, now - 2 * DAY));
        assertEquals(date(now + DAY), TextFormatUtils.formatRelativeTime(ctx, now + DAY));
    }

    @Test
    public void serverTimestampsAreParsedOrTakenAsNow() {
        // The server's timestamp style, as in "Dec 14, 2012 2:43:01 PM", which the parsers pass on
        // unchanged.
        SimpleDateFormat server = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.ENGLISH);
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY;
        assertEquals(date(twoDaysAgo), TextFormatUtils.formatTimestamp(ctx, server.format(new Date(twoDaysAgo))));
        // Empty text and a different date layout both read as just now instead of failing.
        assertEquals(ctx.getString(R.string.cube_ptr_just), TextFormatUtils.formatTimestamp(ctx, ""));
        assertEquals(ctx.getString(R.string.cube_ptr_just), TextFormatUtils.formatTimestamp(ctx, "2015-01-02 09:05"));

        // Seconds are dropped and the hour becomes 24-hour: 2:43:01 PM gives 14:43.
        assertEquals("2012-12-14 14:43", TextFormatUtils.formatMinute("Dec 14, 2012 2:43:01 PM"));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        // Text that can't be parsed gives the current minute; reading the minute before and after
        // the call covers a minute that rolls over in between.
        String before = minute.format(new Date()), unparsed = TextFormatUtils.formatMinute("bad"), after = minute.format(new Date());
        assertTrue(unparsed, unparsed.equals(before) || unparsed.equals(after));
    }

    @Test
    public void phonesAreMaskedAndBlankIsTrimmed() {
        // The first three digits and the last one stay and the seven in between become stars.
        assertEquals("139*******1", TextFormatUtils.maskPhone(ctx, "13900000001"));
        assertEquals(ctx.getString(R.string.comment_phonenone), TextFormatUtils.maskPhone(ctx, null));
        assertTrue(TextFormatUtils.isBlank(null));
        assertTrue(TextFormatUtils.isBlank(" \t "));
        assertFalse(TextFormatUtils.isBlank(" a "));
    }
}
