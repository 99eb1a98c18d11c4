// Stand-in for zuo.biao.library.util.TimeUtil (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.util;

import java.util.Calendar;

/** Time helpers. */
public class TimeUtil {

    /** {year, month counted from 0, day} of a time, as DatePickerWindow takes and returns them. */
    public static int[] getDateDetail(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
    }
}
