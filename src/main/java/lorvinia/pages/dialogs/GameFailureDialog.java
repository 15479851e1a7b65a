/*
 * Shows the level-failure dialog over a 70% black backdrop. The constructor stops music, records
 * the failure and decides once, through ShowSdk.isFailureShow, whether the "yesad" or "noad"
 * layout is used; doCreate removes the other layout, wires the button images, picks a star count
 * from the gold ratio, writes the gold and diamond counts and shows the video button only when a
 * video may play. The PsdAn-annotated handlers cover home, restart and video, and a video reward
 * adds one diamond. Star data is cached in a static list shared by all instances.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elrotix.util.json.Json;

import java.util.List;

import psd.lg0311.widget.FntWidget;
import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.ShowSdk;

import lorvinia.configs.AdjustConfig;
import lorvinia.game.gt.LoguoGT;
import lorvinia.game.gt.SoundString;
import lorvinia.models.Star;
import lorvinia.pages.GamePage;
import lorvinia.pages.MenuChapterPage;
import lorvinia.pages.listeners.OnPlayPopListener;
import lorvinia.records.RecordCount;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamefailure.json")
public class GameFailureDialog extends Superm3DialogAdapter implements OnPlayPopListener {
	/**
	 * Chooses the layout: true uses the "yesad" group, false the "noad" group; every later lookup
	 * branches on it.
	 */
	boolean showAd=false;

	String next;
	int gold, diamond,maxGold,time;
	/**
	 * Loaded once for all dialogs; if parsing throws it stays null and the next dialog tries
	 * again.
	 */
	private static List<Star> stars;
	String tmxPath;
	/**
	 * Set once a video is requested, so the video button is not shown again afterwards.
	 */
	private boolean videoStarted = false;
	public GameFailureDialog(String tmxPath, int gold, int maxGold, int diamond, float time) {
		SoundString.stopMusic("sounds/boseyumove.ogg");
		showAd = ShowSdk.isFailureShow();
		this.tmxPath = tmxPath;
		this.gold = gold;
		this.diamond = diamond;
		this.maxGold = maxGold;
		// The time is truncated, e.g. 12.9 becomes 12.
		this.time = (int) time;
		setAutoClose(false);
		// Counting the failure here, before doCreate, means isForce2Home sees this failure
		// included.
		RecordCount.addFailCount();
		GameUse.failLevel(tmxPath);
		SoundString.stopMusic("sounds/magnet.ogg");
		setBackground(new Color(0, 0, 0, 0.7f));
	}

	@Override
	public void onShow() {
		if (showAd) {
			Actor ad = findActor("ad");
			// The "ad" actor is handed to showNative and then taken off the stage.
			GameUse.showNative(ad, "failed");
			ad.remove();
		}
	}

	@Override
	protected void doCreate(PsdGroup source) {
		SoundString.stopMusic("sounds/gameBG.ogg");
		SoundString.playSound("sounds/gamewin.ogg");
		source.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Cancelling stops the click from propagating, so taps on the dialog don't reach
				// anything beneath it.
				event.cancel();
			}
		});
		if (showAd) {
			findActor("noad").remove();
			initGroupButton("/yesad/chong/image139", "/yesad/chong/image140");
			initGroupButton("/yesad/zhu/image106", "/yesad/zhu/image107");
			initGroupButton("/yesad/forcezhu/image106", "/yesad/forcezhu/image107");
			initGroupButton("/yesad/video/button/image124", "/yesad/video/button/image125");
			showBtns("yesad");
		} else {
			findActor("yesad").remove();
			findActor("ad").remove();
			initGroupButton("/noad/chong/image139", "/noad/chong/image140");
			initGroupButton("/noad/zhu/image106", "/noad/zhu/image107");
			initGroupButton("/noad/forcezhu/image106", "/noad/forcezhu/image107");
			initGroupButton("/noad/video/button/image124", "/noad/video/button/image125");
			showBtns("noad");
		}
		initStar();
		int starCount;
		// Example: 40 of 50 gives 0.8 and 3 stars, 30 of 50 gives 0.6 and 2, 20 of 50 gives 0.4
		// and 1; a maxGold of 0 counts as ratio 1, so 3 stars.
		float goldRatio = maxGold == 0 ? 1 : (float) gold / maxGold;
		if (goldRatio >= 0.8f) {
			starCount = 3;
		} else if (goldRatio >= 0.5f) {
			starCount = 2;
		} else {
			starCount = 1;
		}
		if (starCount > 0) {
			if (showAd) {
				// All three star groups are hidden first; playStarEffect then makes only the
				// chosen one visible.
				hide("yesad/star1", "yesad/star2", "yesad/star3");
				playStarEffect((PsdGroup) findActor("yesad/star" + starCount));
			} else {
				hide("noad/star1", "noad/star2", "noad/star3");
				playStarEffect((PsdGroup) findActor("noad/star" + starCount));
			}
		}
		if (showAd) {
			((FntWidget) findActor("yesad/afntgame", 1)).setText(gold);
			((FntWidget) findActor("yesad/afntgame", 0)).setText(diamond);
		} else {
			((FntWidget) findActor("noad/afntgame", 1)).setText(gold);
			((FntWidget) findActor("noad/afntgame", 0)).setText(diamond);
		}
		boolean videoAvailable = false;
		// The video offer needs both a playable "failed" video and RecordCount allowing the free
		// gem.
		if (GameUse.iscanPlayVideo("failed")&&RecordCount.canShowFailFreeGem()) {
			videoAvailable = true;
		}
		if (!videoStarted) {
			if (showAd) {
				if (videoAvailable) {
					GameUse.AdjustData(11);
					AdjustConfig.AdjustData(135);
					findActor("yesad/video").setVisible(true);
				} else {
					findActor("yesad/video").setVisible(false);
				}
			} else {
				if (videoAvailable) {
					GameUse.AdjustData(11);
					AdjustConfig.AdjustData(135);
					findActor("noad/video").setVisible(true);
					// Only the noad layout hides the banner when the video is offered.
					GameUse.hideBanner();
				} else {
					findActor("noad/video").setVisible(false);
				}
			}
		}
	}

	private void showBtns(String layout) {
		// On a forced return home, the home and restart buttons are hidden and only the
		// forced-home and video buttons pop in; otherwise the forced-home button is hidden.
		if (isForce2Home()) {
			LoguoGT.showGuideSource = LoguoGT.FROM_FAIL;
			String[] array;
			if ("yesad".equals(layout)) {
				array = new String[] { "/yesad/zhu", "/yesad/chong" };
			} else {
				array = new String[] { "/noad/zhu", "/noad/chong" };
			}
			for (int i = 0; i < array.length; i++) {
				findActor(array[i]).setVisible(false);
			}
			playPopAction(layout + "/forcezhu", layout + "/video/button");
		} else {
			findActor(layout + "/forcezhu").setVisible(false);
			playPopAction(layout + "/zhu", layout + "/chong", layout + "/video/button");
		}
	}

	private boolean isForce2Home() {
		// With N from LoguoGT.getFailCount(), only the Nth and 2Nth failures force home, e.g. N=3
		// forces it on failures 3 and 6 but not 4.
		return RecordCount.failCount == LoguoGT.getFailCount() || RecordCount.failCount == LoguoGT.getFailCount() * 2;
	}

	private final void initStar() {
		if (stars == null) {
			Json json = new Json(FileManage.file("jsons/stars.json").readString());
			try {
				stars = json.toList(Star.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onClose(PsdGroup source) {
		super.onClose(source);
		ShowSdk.closeButton();
	}

	@PsdAn({ "yesad/video/button", "noad/video/button" })
	private final void playVideoYes() {
		// Bound to the video buttons of both layouts.
		AdjustConfig.AdjustData(136);

		playEffect("yes/video/texiao");
	}

	@PsdAn({ "yesad/zhu", "noad/zhu", "yesad/forcezhu", "noad/forcezhu" })
	private final void onHome() {
		// Home and restart both close the SDK button before switching pages.
		GameUse.isAdjust();
		ShowSdk.closeButton();
		show(new MenuChapterPage());
	}

	@PsdAn({ "yesad/chong", "noad/chong" })
	private final void onRestart() {
		GameUse.isAdjust();
		ShowSdk.closeButton();
		show(new GamePage(tmxPath));
	}

	private final void playStarEffect(PsdGroup starEff) {
		starEff.setVisible(true);
		Array<Actor> children = starEff.getChildren();
		for (int i = 0; i < children.size; i++) {
			Actor star = children.get(i);
			star.setOrigin(Align.center);
			// Each star starts invisible at scale 0; the delays 0.5s, 1.0s, 1.5s make them appear
			// one after another.
			star.setScale(0, 0);
			star.setColor(1, 1, 1, 0);
			star.addAction(Actions.delay(0.5f + i * 0.5f, new Action() {

				@Override
				public boolean act(float delta) {
					playStarEffectActor(star);
					return true;
				}
			}));
		}
	}

	private final void playStarEffectActor(Actor star) {
		SoundString.playSound("sounds/starHit.ogg");
		// The 0.55s fade runs alongside an overshoot to 1.2 with swingOut, then a 0.1s settle back
		// to 1.
		star.addAction(Actions.alpha(1, 0.55f));
		star.addAction(Actions.sequence(//
				Actions.scaleTo(1.2f, 1.2f, 0.55f, Interpolation.swingOut)//
				, Actions.scaleTo(1, 1, 0.1f)));//
	}

	private final void playEffect(final String eff) {
		if (!videoStarted) {
			if (showAd) {
				// Hiding the video group stops a second tap from starting another video.
				findActor("yesad/video").setVisible(false);
				} else {
				findActor("noad/video").setVisible(false);
			}
		}
		videoStarted = true;
		GameUse.playVideo(new GameUse.VideoListener() {

			@Override
			public void onreward() {
				GameUse.AdjustData(12);
				// One diamond is added to the user data and the shown count becomes diamond+1,
				// computed from the field, which is not changed.
				UserData.diamond(1);
				RecordCount.showFailFreeGem();
				if (showAd) {
					((FntWidget) findActor("yesad/afntgame", 0)).setText(diamond+1);
				}else{
					((FntWidget) findActor("noad/afntgame", 0)).setText(diamond+1);
				}
				GameUse.bonus(1, 4);
			}
		}, "failed");

	}

	@Override
	public void onPlayPopComplete() {
		// OnPlayPopListener callback; it reports false to ShowSdk.GameFailure.
		ShowSdk.GameFailure(false);
	}
}
