package com.privevia.user.sign;

import com.privevia.user.util.DateUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignEntityTest {

    private static SignEntity day(String exactDate) {
        SignEntity e = new SignEntity();
        e.exactDate = exactDate;
        return e;
    }

    @Test
    public void daysCompareByDateAndTodayIsKnown() {
        String tomorrow = DateUtil.format(new Date(System.currentTimeMillis() + 86400000L)).substring(0, 10);
        SignEntity today = day(DateUtil.today());
        List<SignEntity> days = new ArrayList<>();
        days.add(day(tomorrow));
        days.add(today);
        days.add(day("not a date"));
        Collections.sort(days);
        assertEquals("not a date", days.get(0).exactDate);
        assertEquals(0L, (long) days.get(0).getTimeStamp());
        assertTrue(days.get(1).isToday());
        assertTrue(days.get(2).isAboveToday());
        assertFalse(today.isAboveToday());
        assertEquals(today, day(DateUtil.today()));
    }
}
