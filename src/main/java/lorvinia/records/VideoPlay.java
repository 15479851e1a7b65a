/*
 * Caps video plays at three per calendar day. canPlay resets count when the "yy/MM/dd" date
 * differs from lastDay and otherwise allows a play while count is below 3. playOnce increases
 * count, records lastPlay and saves only when a play is allowed.
 */
package lorvinia.records;

import java.text.SimpleDateFormat;
import java.util.Date;

import psd.utils.Storage;

public class VideoPlay {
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
			back = count < 3;
		}
		return back;
	}

	/**
	 * After the third play of a day this does nothing, leaving count at 3 and lastPlay unchanged.
	 */
	public static final void playOnce() {
		if (VideoPlay.canPlay()) {
			count++;	
			lastPlay  = System.currentTimeMillis();
			save();
		}
	}

	public static final void load() {
		Storage.load(VideoPlay.class);
	}

	public static final void save() {
		Storage.save(new VideoPlay());
	}

}
