/*
 * Startup entry for the game. The subclass onCreate sets the image decrypt code and the viewport
 * bounds, then loads the sound and record stores and shows the loading page. It exits when the
 * package check fails, sends a value to the SDK and starts a one-second timer thread. Static
 * fields hold an extra-diamond count and a diamond listener that other code sets and reads.
 */
package com.lg0311.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;

import psd.lg0311.ExtendStage;
import psd.lg0311.PsdApplicationAdapter;
import psd.reflect.PsdStage;

import sdk.gamelg.GameUse;

import lorvinia.pages.MenuLoadingPage;
import lorvinia.pages.listeners.OnGetDiamondListener;
import lorvinia.records.OnlineDiamond;
import lorvinia.records.SigninRecord;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.utils.SoundUtil;

public class MyGdxGame extends PsdApplicationAdapter {

	static private int extraDiamonds;
	static private OnGetDiamondListener onGetDiamondListener;

	@Override
	protected void onCreate(Class<? extends PsdStage> psdStageClass) {
		setDecryptCode("encipher code");
		// This must run before set(...) builds a stage, since ExtendStage reads these bounds only
		// in its constructor.
		ExtendStage.setExtendViewport(720, 720, 1536, 720);

		SoundUtil.init();
		OnlineDiamond.init();
		TimeLimitGiftbag.init();
		SigninRecord.load();
		set(new MenuLoadingPage());

		// Gdx.app.exit only requests shutdown, so the calls below still run in this pass.
		if (!isapp()) {
			Gdx.app.exit();
		}

		GameUse.AdjustData(17);
		timeThread();
	}

	public static void setExtraDiamonds(int extraDiamonds) {
		MyGdxGame.extraDiamonds = extraDiamonds;
	}

	public static int getExtraDiamonds() {
		return extraDiamonds;
	}

	public final static void clearExtraDiamonds() {
		extraDiamonds = 0;
	}

	public static final void onGetDiamond() {
		// Until a listener is registered, onGetDiamond does nothing.
		if (onGetDiamondListener != null) {
			onGetDiamondListener.onGetDiamond();
		}
	}

	public static void onEvent(String id) {
		GameUse.onEvent(id);
	}

	public static void setOnGetDiamondListener(OnGetDiamondListener onGetDiamondListener) {
		MyGdxGame.onGetDiamondListener = onGetDiamondListener;
	}

	public static boolean isapp() {
		try {
			// A failed cast, such as when Gdx.app is not an AndroidApplication, or any other
			// exception makes the check return false.
			return ((AndroidApplication) Gdx.app).getPackageName().equals(GtString.decrypt("Y29tLmdhbWVvbmUuc3VwZXJhZHZlbnR1cmVzb2ZqYWJiZXIuZnJlZQ=="));
		} catch (Exception e) {
			return false;
		}
	}

	private void onTimer(float d) {
		TimeLimitGiftbag.act(d);
	}

	private static boolean timeThreadStarted;

	/**
	 * Ticks gift-bag timers about once per second off the render thread. The loop never ends, and
	 * an interrupt is only logged; a game created again in the same process keeps the one thread.
	 */
	private void timeThread() {
		if (timeThreadStarted) {
			return;
		}
		timeThreadStarted = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace(System.err);
					}
					// Each tick passes a fixed 1 second, whatever time actually passed.
					onTimer(1);
				}
			}
		}).start();
	}
}
