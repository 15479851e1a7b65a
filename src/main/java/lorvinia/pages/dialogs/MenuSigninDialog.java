/*
 * Shows a seven-day sign-in calendar driven by SigninRecord's current index and signed flag, and
 * grants the current day's reward. doCreate marks days before the index as signed and later ones
 * as not, while the current day follows getIsSignin, which also hides the sign-in button. A click
 * marks the day, grants the reward from SigninConfig for that index and then calls
 * SigninRecord.signin. The reward panel then shows that day's item with an any-click layer that
 * closes the dialog, and a video button that grants the gem and gold a second time.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.AdjustConfig;
import lorvinia.configs.LuckwheelConfig;
import lorvinia.configs.SigninConfig;
import lorvinia.game.gt.GT;
import lorvinia.game.gt.LoguoGT;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.SigninRecord;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamesignin.json")
public class MenuSigninDialog extends Superm3DialogAdapter {

	/**
	 * Stays -1 until reward runs; rewardX2 reads it to look up the same day's item.
	 */
	int rewardIdx = -1;
	PsdGroup reward;
	OnUserDataChangeListener onUserDataChangeListener;
	Actor doubleBtn;
	Actor doubleFlag;

	public MenuSigninDialog(OnUserDataChangeListener onUserDataChangeListener) {
		// Closing is done explicitly, through the any-click layer's close().
		super.setAutoClose(false);
		this.onUserDataChangeListener = onUserDataChangeListener;

		GameUse.hideBanner();
	}

	@Override
	protected void doCreate(PsdGroup group) {
		super.setCloseButton("guanbi");
		reward = findActor("reward");

		initGroupButton("guanbi/image27", "guanbi/image28");

		initGroupButton("button/image302", "button/image303");

		initGroupButton("reward/video/image300", "reward/video/image301");

		PsdGroup rewardGroup = findActor("reward");
		LoguoGT.createMask(rewardGroup);
		rewardGroup.setVisible(false);

		doubleBtn = findActor("reward/video");
		doubleFlag = findActor("reward/image562");
		doubleFlag.setVisible(false);

		int idx = SigninRecord.getIndex();
		for(int i=0; i<7; i++){
			int day=i + 1;
			String dayPath = "day" + day;
			// Day 7 uses a differently named mark, e.g. "day7/onday2" versus "day3/onday".
			Actor todayMark = findActor(dayPath + "/onday" + (day == 7 ? "2" : ""));
			Actor signedMark = findActor(dayPath + "/signin");

			// Example with index 2: days 1 and 2 show signed, day 3 depends on getIsSignin, days 4
			// to 7 show unsigned.
			if(i < idx){
				signedMark.setVisible(true);
			}else if( i > idx){
				signedMark.setVisible(false);
			}else if(i == idx){
				if(SigninRecord.getIsSignin()){
					signedMark.setVisible(true);
					findActor("button").setVisible(false);
				}else{
					signedMark.setVisible(false);
				}
			}

			todayMark.setVisible(idx == i);
		}
	}

	@PsdAn("button")
	protected void onClick(){
		int idx = SigninRecord.getIndex();
		String dayPath = "day" + (idx+1);

		Actor signedMark = findActor(dayPath + "/signin");
		Actor signinButton = findActor("button");

		signedMark.setVisible(true);
		signinButton.setVisible(false);

		// The reward uses the index read before SigninRecord.signin runs.
		reward(idx);

		SigninRecord.signin();
	}

	@PsdAn("reward/video")
	protected void onClickDouble(){
		// Both branches log AdjustData(144); in debug the double reward is granted without a
		// video.
		if(GT.DeBug){
			AdjustConfig.AdjustData(144);
			showDoubleReward();
		}else{
			AdjustConfig.AdjustData(144);
			GameUse.playVideo(new GameUse.VideoListener() {
				@Override
				public void onreward() {
					showDoubleReward();
				}
			}, "main");
		}
	}

	/**
	 * Hands the item's four counts to UserData.SetItemCount, adds gem and gold, and notifies the
	 * listener so currency displays refresh.
	 */
	public void reward(int idx){
		rewardIdx = idx;
		LuckwheelConfig.LuckwheelItem item = SigninConfig.signinItems.get(idx);

		UserData.SetItemCount("ITEM_LIFE", item.lifeCount);
		UserData.SetItemCount("ITME_BULLET", item.bulletCount);
		UserData.SetItemCount("ITME_MAGNET", item.magnetCount);
		UserData.SetItemCount("ITME_RECORD", item.recordCount);

		UserData.diamond(item.gem);
		UserData.gold(item.gold);
		onUserDataChangeListener.onDiamondChange();
		onUserDataChangeListener.onGoldChange();

		showRewardItem(idx);
	}
	/**
	 * Repeats only gem and gold for rewardIdx; the item counts are not granted again.
	 */
	public void rewardX2(){
		LuckwheelConfig.LuckwheelItem item = SigninConfig.signinItems.get(rewardIdx);
		UserData.diamond(item.gem);
		UserData.gold(item.gold);
		onUserDataChangeListener.onDiamondChange();
		onUserDataChangeListener.onGoldChange();
	}
	private void showRewardItem(int idx) {
		Actor goldParticle = findActor("reward/image481");
		goldParticle.setOrigin(Align.center);
		goldParticle.setTouchable(Touchable.disabled);
		goldParticle.addAction(GT.rotationForever(5));

		reward.setVisible(true);

		AdjustConfig.AdjustData(143);

		// Of the seven reward panels, only the one for idx stays visible.
		for(int i=0; i<7; i++){
			int day = i + 1;
			Actor dayReward = findActor("reward/day" + day);
			dayReward.setVisible(i == idx);
		}

		showAnyClick();
	}

	public void showDoubleReward(){
		rewardX2();
		doubleFlag.setVisible(true);
		doubleBtn.setVisible(false);
	}

	public void showAnyClick(){
		Actor anyClick = LoguoGT.createAnyClick(reward);
		anyClick.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});

		// Raised after the any-click layer is created so, within its parent, it sits above that
		// layer in draw and hit order.
		doubleBtn.toFront();
	}
}
