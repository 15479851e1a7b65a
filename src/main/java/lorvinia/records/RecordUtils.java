/*
 * Limits an action to five uses per calendar day. canPlay resets count when the "yy/MM/dd" date
 * changes and otherwise reports whether count is below 5. playOnce counts a use, stamps lastPlay
 * and saves, but only when canPlay allows it.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

/**
 * 每日次数记录，每天最多5次
 */

public class RecordUtils {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy/MM/dd");

    public static int count;
    public static String lastDay;
    public static long lastPlay;


    public static final boolean canPlay() {
        String now = DATE_FORMAT.format(new Date());
        boolean back = true;
        if (lastDay == null || !lastDay.equals(now)) {
            lastDay = now;
            count = 0;
            save();
        } else {
            // On the first call of a new day this branch is skipped and true is returned, since
            // count was just reset to 0.
            back = count < 5;
        }
        return back;
    }

    public static final void playOnce() {
        // Calling canPlay here also performs the day rollover, so the first play after midnight
        // starts from 0 and leaves count at 1.
        if (RecordUtils.canPlay()) {
            count++;
            lastPlay = System.currentTimeMillis();
            save();
        }
    }

    public static final void load() {
        Storage.load(RecordUtils.class);
    }

    public static final void save() {
        Storage.save(new RecordUtils());
    }

}
