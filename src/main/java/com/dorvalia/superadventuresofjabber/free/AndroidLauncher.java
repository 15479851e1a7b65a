/*
 * Android activity that hosts the libGDX game MyGdxGame and wires in the game SDK, Google payment
 * and a push reminder service. onCreate hides the navigation bar and stops PushService. It then
 * restores reminder diamonds from the launching intent and initializes the game and the SDKs. On
 * pre-O devices, pause and resume start and stop PushService. The screen is held in landscape, and
 * immersive mode is reapplied 700 ms after each focus change. When the manifest meta-data marks a
 * sandbox build, menu or volume-up opens a dialog of test actions on the live GamePage and
 * MenuChapterPage singletons.
 */
package com.dorvalia.superadventuresofjabber.free;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.lg0311.game.MyGdxGame;

import sdk.gamelg.GameSdkPlay;
import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gplus.push.PushService;

import lorvinia.game.gt.GT;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.listeners.OnGetDiamondListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.records.UserData;

public class AndroidLauncher extends AndroidApplication {
	GameSdkPlay googlePay;
	MyGdxGame myGdxGame;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		// Set before super.onCreate and initialize, so the window starts without system bars.
		hideNavigationBar();

		super.onCreate(savedInstanceState);

		// The reminder service is stopped while the game is in the foreground; onPause restarts it
		// on older platforms.
		stopService(new Intent(this, PushService.class));

		String extraTag = getIntent().getStringExtra("extraTag");
		// The reminder's diamonds also come in the intent, so they survive a new process.
		MyGdxGame.setExtraDiamonds(getIntent().getIntExtra("extraDiamonds", MyGdxGame.getExtraDiamonds()));
		// A launch without extraTag zeroes the diamonds. For example, extraDiamonds=50 with no
		// extraTag ends at 0.
		if(extraTag == null) {
			MyGdxGame.setExtraDiamonds(0);
		}

		// The Handler is created on the thread running onCreate. Whatever thread fires
		// onGetDiamond, saveDiamond runs on that one.
		final Handler handler = new Handler();
		MyGdxGame.setOnGetDiamondListener(new OnGetDiamondListener() {
			@Override
			public void onGetDiamond() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						PushService.saveDiamond(AndroidLauncher.this);
					}
				});
			}
		});

		myGdxGame = new MyGdxGame();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(myGdxGame, config);

		GameUse.onCreate(this,this);
		googlePay = new GameSdkPlay(this);
		Pay.onCreate(googlePay);
		// The debug dialog in onKeyDown is enabled only when isGameBox returns true.
		GT.DeBug = isGameBox();
		// A nonzero extraFlag logs a "push" event to the game.
		int extraFlag = getIntent().getIntExtra("extraFlag", 0);
		if(extraFlag != 0)
			MyGdxGame.onEvent("push");
	}

	public boolean isGameBox() {
		try {
			ApplicationInfo info = getPackageManager().
					getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// True only when the "game_gdx" meta-data value is "sandbox". A missing package is
			// logged and gives false.
			if(info.metaData.getString("game_gdx").equals("sandbox"))
				return true;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameUse.onPause();

		/**
		 * 通知栏推送
		 */
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O){
			// Started on pause and stopped in onResume, so on pre-O devices the service runs only
			// while the game is in the background.
			AndroidLauncher.this.getApplication().startService(
					new Intent(this, PushService.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		GameUse.onResume();

		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
			stopService(new Intent(this, PushService.class));
		}
	}

	@Override
	protected void onDestroy() {
		// The SDK and payment handler are torn down before the activity itself.
		GameUse.onDestroy();
		if(googlePay != null){
			googlePay.onDestroy();
		}
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back is handed entirely to GameUse; super is not called, so the default back behaviour
		// does not run.
		GameUse.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results reach the payment handler before the default handling.
		if(googlePay != null){
			googlePay.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void changeScreenOrientation() {
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Ignores the requested value, so every caller, including changeScreenOrientation, ends up
		// in landscape.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus){
			changeScreenOrientation();
		}
		super.onWindowFocusChanged(hasFocus);
		// Runs on every focus change, gaining or losing, and reapplies the flags after a 700 ms
		// delay.
		ImmersiveModeFromCache(this);
	}

	/**
	 * 全屏沉浸式
	 */
	@SuppressLint("NewApi")
	public void ImmersiveMode(View view) {
		// Immersive flags need API 19. Below that, this call does nothing.
		if (Build.VERSION.SDK_INT >= 19) {
			view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public void ImmersiveModeFromCache(final Activity act) {
		if (Build.VERSION.SDK_INT >= 19) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ImmersiveMode(act.getWindow().getDecorView());
				}
			},700);
		}
	}

	@SuppressLint("NewApi")
	public void hideNavigationBar() {
		if (Build.VERSION.SDK_INT < 14) { //old SDKs
			return;
		}

		int uiOptions;
		// API 19 and above get sticky immersive mode. API 14 to 18 get LOW_PROFILE instead.
		if (Build.VERSION.SDK_INT >= 19) {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and volume-up open the test dialog only when GT.DeBug is set. Home goes to super.
		// Every path except Home returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

			if(GT.DeBug) {
				// Each label's index selects the matching branch in onClick. Index 0 has an empty
				// branch. Branches that touch a page skip the action when that page's instance is
				// null.
				String[] items = { "显示FPS", "立刻三星通过本关", "开启所有关卡", "一键增加2000金币", "一键增加2000钻石",
						"一键增加30条生命", "一键角色变大", "一键增加游戏时间 5 分钟", "5 秒后 timeout", "打开转盘", "限时礼包", "关卡失败", "打开签到"};
				AlertDialog.Builder builder = new AlertDialog.Builder(AndroidLauncher.this);
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {

						} else if (which == 1) {
							if (lorvinia.pages.GamePage.instance != null) {
								lorvinia.pages.GamePage.instance.testWin();

							}
						} else if (which == 2) {
							UserData.testLevel();

						} else if (which == 3) {
							lorvinia.records.UserData.gold(2000);
							if (lorvinia.pages.MenuChapterPage.instance != null) {
								lorvinia.pages.MenuChapterPage.instance.onGoldChange();
							}
						} else if (which == 4) {
							lorvinia.records.UserData.diamond(2000);
							if (lorvinia.pages.MenuChapterPage.instance != null) {
								lorvinia.pages.MenuChapterPage.instance.onDiamondChange();
							}
						} else if (which == 5) {
							if (lorvinia.pages.GamePage.instance != null) {
								lorvinia.pages.GamePage.instance.testRoleLife(30);
							}
						} else if (which == 6) {
							if (lorvinia.pages.GamePage.instance != null) {
								// Builds an item from map id "57" with createItem and hands it to
								// the current role's pickUpItem.
								ItemWidget item = createItem("57");
								lorvinia.pages.GamePage.instance.getRole().pickUpItem(item);
							}
						} else if (which == 7) {
							if (lorvinia.pages.GamePage.instance != null) {
								RoleWidget role = lorvinia.pages.GamePage.instance.getRole();
								// Adds 5 * 60 = 300 to the role's game time. The next option
								// instead sets it to 5.
								role.setGameTime(role.getGameTime() + 5 * 60.F);
							}
						} else if (which == 8) {
							if (lorvinia.pages.GamePage.instance != null) {
								lorvinia.pages.GamePage.instance.getRole().setGameTime(5.f);
							}
						} else if (which == 9) {
							if (lorvinia.pages.MenuChapterPage.instance != null) {
								// The dialog-opening actions are queued with postRunnable, which
								// libGDX runs on its rendering thread. The other actions run
								// directly in the click handler.
								postRunnable(new Runnable() {
									@Override
									public void run() {
										lorvinia.pages.MenuChapterPage.instance.testonLuckwheel();
									}
								});
							}
						} else if (which == 10) {
							if (lorvinia.pages.MenuChapterPage.instance != null) {
								postRunnable(new Runnable() {
									@Override
									public void run() {
										lorvinia.pages.MenuChapterPage.instance.showTimeLimitGiftDialog();
									}
								});
							}
						} else if (which == 11) {
							if (lorvinia.pages.GamePage.instance != null) {
								postRunnable(new Runnable() {
									@Override
									public void run() {
										lorvinia.pages.GamePage.instance.testFailure();
									}
								});
							}
						} else if (which == 12) {
							if (lorvinia.pages.MenuChapterPage.instance != null) {
								postRunnable(new Runnable() {
									@Override
									public void run() {
										lorvinia.pages.MenuChapterPage.instance.testonSignin();
									}
								});
							}
						}
					}
				});
				builder.show();
			}

		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}

	/**
	 * Looks up the tile and attribute map for mapId in MapTiledConfig and initializes the item
	 * against the MapData singleton. setActionAlways(true) is set before the item is returned.
	 */
	protected final ItemWidget createItem(String mapId) {
		MapTiledConfig config = MapTiledConfig.getInstance();
		TiledMapTile tile = config.getMapTile(mapId);
		TileAttrMap attrMap = config.getAttrMap(mapId);

		ItemWidget item = new ItemWidget(tile);
		item.initMapAttrs(attrMap, tile, MapData.getInstance());
		item.setActionAlways(true);
		return item;
	}
}
