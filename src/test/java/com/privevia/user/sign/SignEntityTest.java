/*
 * Robolectric tests of SignEntity ordering and day checks, and of how SignAdapter routes clicks.
 * Entities are built from a date string alone. Sorting puts an unparseable date first with a zero
 * timestamp. The adapter test binds one holder per position and clicks each one to see which reach
 * the listener.
 */
package com.privevia.user.sign;

import android.app.Application;
import android.widget.FrameLayout;

import com.privevia.assemble.recyclerview.SuperViewHolder;
import com.privevia.user.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignEntityTest {

    private static SignEntity day(String exactDate) {
        SignEntity e = new SignEntity();
        e.exactDate = exactDate;
        return e;
    }

    @Test
    public void daysCompareByDateAndTodayIsKnown() {
        // Tomorrow is now plus 86,400,000 ms, or 24 hours, cut to ten characters so it has the
        // same form as DateUtil.today().
        String tomorrow = DateUtil.format(new Date(System.currentTimeMillis() + 86400000L)).substring(0, 10);
        SignEntity today = day(DateUtil.today());
        List<SignEntity> days = new ArrayList<>();
        days.add(day(tomorrow));
        days.add(today);
        days.add(day("not a date"));
        Collections.sort(days);
        assertEquals("not a date", days.get(0).exactDate);
        // An unparseable date gives timestamp 0, so it sorts before any real day.
        assertEquals(0L, (long) days.get(0).getTimeStamp());
        assertTrue(days.get(1).isToday());
        assertTrue(days.get(2).isAboveToday());
        assertFalse(today.isAboveToday());
        // Equality follows the date, so two separately built entities for today are equal.
        assertEquals(today, day(DateUtil.today()));
    }

    @Test
    public void unsignedCellsReachTheListenerAndSignedOnesDoNot() {
        SignEntity signed = day(DateUtil.today());
        signed.status = SignEntity.Status.SIGNED;
        SignEntity open = day(DateUtil.today());
        open.status = SignEntity.Status.UNSIGN;
        SignAdapter adapter = new SignAdapter();
        adapter.setDataList(Arrays.asList(signed, open));
        final List<SignEntity> clicked = new ArrayList<>();
        adapter.setOnSignClickListener(clicked::add);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Each position gets its own holder; binding and then clicking it lets the adapter's own
        // click handling decide whether the listener is called.
        for (int i = 0; i < 2; i++) {
            SuperViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            holder.itemView.performClick();
        }
        assertEquals(1, clicked.size());
        assertSame(open, clicked.get(0));
    }
}
