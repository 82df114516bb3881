package cc.xwg.show.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    private static long noonDaysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTimeInMillis() / 1000;
    }

    @Test
    public void smartTimeChangesTextAtDayBoundaries() {
        assertEquals("12:00", DateUtils.formatSmartTime(noonDaysAgo(0)));
        assertEquals("昨天 12:00", DateUtils.formatSmartTime(noonDaysAgo(1)));
        long sixDays = noonDaysAgo(6);
        assertEquals(new SimpleDateFormat("EEEE HH:mm").format(new Date(sixDays * 1000)),
                DateUtils.formatSmartTime(sixDays));
        long sevenDays = noonDaysAgo(7);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sevenDays * 1000)),
                DateUtils.formatSmartTime(sevenDays));
        assertEquals("", DateUtils.formatSmartTime(0));
    }
}
