/*
 * Tracks a seven-day consecutive sign-in streak. signin marks today as signed and stores the
 * "yyyy/MM/dd" date. load compares that date with today: after exactly one day it moves index to
 * the next slot and clears the signed flag. After a longer gap, or once index reaches 7, it resets
 * the streak.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

import lorvinia.utils.DebugUtils;

/**
 * 签到记录
 */
public class SigninRecord {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * Zero-based position in the seven-day cycle, kept between 0 and 6 after load.
	 */
	public static int index = 0;
	/**
	 * Holds 1 when signed today and 0 otherwise; getIsSignin treats only 1 as true.
	 */
	public static short isSignin = 0;
	public static String lastDay;
	
	public static boolean getIsSignin() {
		return isSignin == 1;
	}
	public static int getIndex() {
		return index;
	}
	
	public static final void signin() {
		String now = DATE_FORMAT.format(new Date());
		lastDay = now;
		isSignin = 1;
		save();
	}
	
	public static final void load() {
		Storage.load(SigninRecord.class);
		String now = DATE_FORMAT.format(new Date());
		if (lastDay != null) {
			int between = daysBetweenTwoDate(lastDay, now);
			DebugUtils.print("between: " + between + " today: " + now + "  lastDay: " + SigninRecord.lastDay);
			// A last sign-in two days ago gives 2 and resets the streak. A sign-in earlier today
			// gives 0 and changes nothing.
			if (between > 1) {
				reset();
			} else if(between == 1) {
				index++;
				isSignin = 0;
			}
			// When day seven (index 6) was signed, the next day's load raises index to 7, and this
			// reset starts a new cycle at 0.
			if (index >= 7) {
				reset();
			}
		}
	}

	public static final void reset() {
		index = 0;
		// With lastDay cleared, load skips the date comparison until signin stores a date again.
		lastDay = null;
		isSignin = 0;
		save();
	}

	public static final void save() {
		Storage.save(new SigninRecord());
	}
	
	public static int daysBetweenTwoDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Date d1 = null, d2 = null;
        try {
            d1 = format.parse(date1);
            d2 = format.parse(date2);
        } catch (Exception e) {
            System.out.println("日期型字符串格式错误");
        }
        // Both dates parse to midnight, so consecutive days give 1 (rounded: a daylight-saving day lasts 23 or 25 h).
        return (int) Math.round((d2.getTime() - d1.getTime()) / (1000 * 3600 * 24.0));
    }

}
