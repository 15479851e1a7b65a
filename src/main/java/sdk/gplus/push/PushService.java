/*
 * An Android service that, once created, schedules one-shot timers at 2, 24, 72 and 120 hours and
 * turns each firing into a notification that opens AndroidLauncher. A timer fires on its own
 * thread and calls alarm. Alarm moves night-time firings to 8 o'clock and posts to a Handler.
 * Notification then builds the message, passes the diamond amount to MyGdxGame and shows it under
 * one fixed id. Only the 2-hour message carries diamonds, and it is gated by a daily counter in
 * SharedPreferences that saveDiamond raises.
 */
package sdk.gplus.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.aliyun.android.R;
import com.dorvalia.superadventuresofjabber.free.AndroidLauncher;
import com.lg0311.game.MyGdxGame;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PushService extends Service {

	private final static long secondLong = 1000;
	private final static long minuteLong = 60000;
	/**
	 * Milliseconds per unit. Because hourLong is a long, hour * hourLong is computed in long
	 * arithmetic, so 120 hours gives 432,000,000 ms without int overflow.
	 */
	private final static long hourLong = 3600000;
	
	public static final String EXTRA_TAG = "extraTag";
	public static final String EXTRA_DIAMOND = "extraDiamonds";
	public static final String EXTRA_FLAG = "extraFlag";
	
	public static final String TAG_HOUR2 = "h2";
	public static final String TAG_HOUR24 = "h24";
	public static final String TAG_HOUR72 = "h72";
	public static final String TAG_HOUR120 = "h120";
	
	public static final boolean isTest = true;
	
	/**
	 * Day key in yy/MM/dd form. It is compared as a string to tell whether the stored diamond day
	 * is today.
	 */
	private final static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");

	@Override
	public void onCreate() {
		super.onCreate();
		Log.w("PushService", "Timer start");
		
		startTimer();
	}
	
	/**
	 * Created while the service is constructed, so it binds to that thread's looper. Posted
	 * notifications therefore run there rather than on the Timer threads.
	 */
	private Handler handler = new Handler();

	public static final String GET_DIAMOND_TIME = "getDiamondTime";

	public static final String GET_DIAMOND_COUNT = "getDiamondCount";
		
	private final void cancelTimer(Timer ...ts) {
		for(Timer t : ts) {
			if(t != null)t.cancel();			
		}
	}
	private final void cancelTimer() {
		cancelTimer(_h2, _h24, _h72, _h120);
	}
	/**
	 * These fields are static, so they outlive one service instance, and startTimer can cancel
	 * timers left by an earlier instance.
	 */
	private static HourTimer _h2, _h24, _h72, _h120;
	private class HourTimer extends Timer {
		protected int hour;
		public HourTimer(int hour) {
			this.hour = hour;
		}
		public void run() {
		}
		public HourTimer start() {
			long time = hour * hourLong;
			// The task cancels itself after its first run, so despite the repeating period each
			// timer fires once. For hour 24 that firing comes after 86,400,000 ms.
			this.schedule(new TimerTask() {
				public void run() {
					HourTimer.this.run();
					cancel();
				}
			}, time , time);
			return this;
		}
	}
	private final void startTimer() {
		cancelTimer();
		_h2 =  new HourTimer(2) {
			public void run() {
				alarm(TAG_HOUR2);
			}
		};
		_h24 = new HourTimer(24) {
			public void run() {
				alarm(TAG_HOUR24);
			}
		};
		_h72 = new HourTimer(72) {
			public void run() {
				alarm(TAG_HOUR72);
			}
		};
		_h120 = new HourTimer(120) {
			public void run() {
				alarm(TAG_HOUR120);
			}
		};
		
		_h2.start();
		_h24.start();
		_h72.start();
		_h120.start();
	}
	
	private final void alarm(final String tag) {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(now));
		// Only the hour field changes, so minutes and seconds are kept. For example, 23:40 becomes
		// 08:40 the next day and 06:05 becomes 08:05 today. From 8:00 to 22:59 the delay is zero.
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// 23点到8点之间的通知推迟到早上8点
		if(hour >= 23) {
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 8);
		} else if(hour < 8) {
			c.set(Calendar.HOUR_OF_DAY, 8);
		}
		
		// postAtTime uses the uptime clock, so the wall-clock gap c.getTimeInMillis() - now is
		// added to the current uptime.
		handler.postAtTime(new Runnable() {
			public void run() {
				notification(tag);
			}
		}, SystemClock.uptimeMillis() + (c.getTimeInMillis() - now));
	}
	
	private final void notification(final String tag) {
		String title = getString(R.string.app_name);
		String body = null;
		int diamond = 0;
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Clearing id 1000 before notifying with the same id keeps at most one of these
		// notifications visible.
		mNM.cancel(1000);
		
		Intent intentToUse = new Intent(getApplicationContext(), AndroidLauncher.class);
		long when = System.currentTimeMillis();
		if(tag.equals(TAG_HOUR2)) {
			body = getString(com.dorvalia.superadventuresofjabber.free.R.string.n2);
			diamond += 2;
			String savedDay = load(this, GET_DIAMOND_TIME);
			String today = simpleDateFormat.format(new Date());
			
			int getDiamondCount = loadInt(this, GET_DIAMOND_COUNT);
			// A new day resets the count to 0 and records today. On the same day, a count of 3 or
			// more returns before anything is shown or passed to MyGdxGame.
			if(savedDay == null || !savedDay.equals(today)) {
				save(this, GET_DIAMOND_TIME, today);
				save(this, GET_DIAMOND_COUNT, 0);
			}
			else {
				if(getDiamondCount >= 3)return;
			}
		} else if(tag.equals(TAG_HOUR24)) {
			body = getString(com.dorvalia.superadventuresofjabber.free.R.string.n24);
		} else if(tag.equals(TAG_HOUR72)) {
			body = getString(com.dorvalia.superadventuresofjabber.free.R.string.n72);
		} else if(tag.equals(TAG_HOUR120)) {
			body = getString(com.dorvalia.superadventuresofjabber.free.R.string.n120);
		}
		Log.w("PushService", "notification " + tag + "    " + EXTRA_DIAMOND + " " + diamond);
		
		MyGdxGame.setExtraDiamonds(diamond);
		MyGdxGame.onEvent("send");

		Bundle bundle = new Bundle();
		bundle.putString( EXTRA_TAG, tag);
		bundle.putInt( EXTRA_DIAMOND,diamond);
		bundle.putInt( EXTRA_FLAG,1);
		
		intentToUse.putExtras(bundle);
		
		intentToUse.putExtra( EXTRA_TAG, tag);
		intentToUse.putExtra( EXTRA_DIAMOND, diamond);
		intentToUse.putExtra( EXTRA_FLAG, 1);
		intentToUse.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intentToUse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentToUse.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentToUse.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras with this tag and diamond value.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intentToUse, PendingIntent.FLAG_UPDATE_CURRENT);
				
		Notification.Builder builder = new Notification.Builder(getApplicationContext())
				.setContentTitle(title)
		.setContentText(body)
		.setSmallIcon(com.dorvalia.superadventuresofjabber.free.R.drawable.icon)
		.setWhen(when)
		.setContentIntent(pendingIntent)
		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
		Notification notification = builder.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		 
		mNM.notify(1000, notification);
	}
  
	public void onDestroy() {
		Log.w("PushService", "onDestroy ");
		cancelTimer();
		super.onDestroy();
	}

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Adds one to the stored count and stamps today's date. A count of 3 or more under today's
     * date makes notification skip the 2-hour message.
     */
    public final static void saveDiamond(Context c) {
    	String today = simpleDateFormat.format(new Date());
		int getDiamondCount = loadInt(c, GET_DIAMOND_COUNT);
		getDiamondCount++;
		save(c, GET_DIAMOND_TIME, today);
		save(c, GET_DIAMOND_COUNT, getDiamondCount);
    }
    
    private final static void save(Context c, String key, String value) {
    	SharedPreferences sp = getSharedPreferences(c);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putString(key, value);
    	editor.commit();
    }
    
    private final static void save(Context c, String key, int value) {
    	SharedPreferences sp = getSharedPreferences(c);
    	SharedPreferences.Editor editor = sp.edit();
    	editor.putInt(key, value);
    	editor.commit();
    }
    
    private final static String load(Context c, String key) {
    	SharedPreferences sp = getSharedPreferences(c);
        return sp.getString(key, null);
    }
    
    private final static int loadInt(Context c, String key) {
    	SharedPreferences sp = getSharedPreferences(c);
        return sp.getInt(key, 0);
    }
    
    /**
     * MODE_MULTI_PROCESS makes later reads check the file for changes, so counts written from
     * another process are seen. commit writes synchronously.
     */
    private final static SharedPreferences getSharedPreferences(Context c) {
    	return c.getSharedPreferences("PushService", 
				Context.MODE_MULTI_PROCESS);
    }
}
