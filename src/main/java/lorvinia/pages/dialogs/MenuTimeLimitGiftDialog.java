/*
 * Shows whichever of three time-limited gift bag groups TimeLimitGiftbag currently selects, with a
 * countdown text. doCreate pairs each group with an entry of Config.timelimit_giftbags, wires
 * every buy button to the same handler and registers a timer listener that refreshes the countdown
 * on each tick and reloads the bag when a new timer begins; onClose unregisters it. A purchase
 * grants immediately in debug, otherwise after Pay reports success. iapSuccess grants items and
 * currency, shows the received dialog, records the purchase and reloads the current bag.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.Payable;

import lorvinia.configs.Config;
import lorvinia.configs.GiftbagItem;
import lorvinia.game.gt.GT;
import lorvinia.pages.listeners.OnTimerListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gametimelimitgift.json")
public class MenuTimeLimitGiftDialog extends Superm3DialogAdapter {
	/**
	 * Maps each gift bag item to its group actor; switchGiftbag matches entries by identity.
	 */
	Map<GiftbagItem,Actor> gifts = new HashMap<GiftbagItem,Actor>();
	Actor curGiftbag;
	GiftbagItem curGiftbagItem;
	OnUserDataChangeListener onUserDataChangeListener;

	public MenuTimeLimitGiftDialog(OnUserDataChangeListener onUserDataChangeListener) {
		this.onUserDataChangeListener = onUserDataChangeListener;
		super.setAutoClose(false);
	}

	@Override
	protected void doCreate(PsdGroup group) {
		super.setCloseButton("guanbi");

		FntWidget fnt = (FntWidget) findActor("daojishi");
		fnt.setTextSize(48);

		super.initGroupButton("/guanbi/image27", "/guanbi/image28");

		// Groups pair with config entries in reverse name order: groupGiftbag3 gets index 0,
		// groupGiftbag1 index 2.
		String[] gifts = new String[]{"groupGiftbag3","groupGiftbag2","groupGiftbag1"};
		for(int i=0; i<gifts.length; i++){
			String ggn = gifts[i];
			super.initGroupButton(ggn + "/button/image302", ggn + "/button/image303");
			addGiftbag(ggn, Config.timelimit_giftbags.get(i));

			// Every button buys curGiftbagItem, not the item of the group it sits in.
			findActor(ggn + "/button").addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					onClickBtn();
				}
			});
		}

		loadGiftbag();

		TimeLimitGiftbag.setOnTimerListener(new OnTimerListener() {
			@Override
			public void onTimer(float delta) {
				updateIime();
			}
			@Override
			public void onBeginTimer() {
				loadGiftbag();
			}
		});
	}

	protected void onClickBtn(){
		// Captured at click time so the payment callback grants this item even if loadGiftbag
		// changes the field meanwhile.
		final GiftbagItem item = curGiftbagItem;

		if(GT.DeBug){
			iapSuccess(item);
		}else{
			Pay.pay(item.iapIdx, new Payable.PayResultsListening() {
				@Override
				public void payOk(int gid) {
					GameUse.pay(item.dollar, item.gem);
					iapSuccess(item);
				}
				// A failed payment leaves everything unchanged.
				@Override
				public void payFail(int gid) {
				}
			});
		}
	}

	private void addGiftbag(String group, GiftbagItem item) {
		Actor g = findActor(group);
		gifts.put(item, g);
	}
	public void loadGiftbag() {
		curGiftbagItem = TimeLimitGiftbag.getGiftbagItem();
		switchGiftbag(curGiftbagItem);
	}
	/**
	 * If no key matches, every group is hidden and curGiftbag keeps its previous value, null
	 * before any match, so updateIime then writes nothing.
	 */
	private void switchGiftbag(GiftbagItem curGiftbagItem) {
		for(GiftbagItem ki : gifts.keySet()){
			Actor g = gifts.get(ki);
			if(ki == curGiftbagItem){
				curGiftbag = g;
				g.setVisible(true);
			}else{
				g.setVisible(false);
			}
		}
		updateIime();
	}
	protected void updateIime() {
		if(curGiftbag != null){
			FntWidget fnt = (FntWidget) findActor("daojishi");
			fnt.setText(TimeLimitGiftbag.getTimeString());
		}
	}

	@Override
	protected void onClose(PsdGroup group) {
		super.onClose(group);
		// Clears the listener so ticks no longer reach the closed dialog.
		TimeLimitGiftbag.setOnTimerListener(null);
	}

	private void iapSuccess(GiftbagItem item) {
		for(int i=0; i<item.items.length; i++){
			UserData.SetItemCount(item.items[i], item.count[i]);
		}

		UserData.diamond(item.gem);
		UserData.gold(item.gold);
		GameUse.addMoney(item.dollar);
		onUserDataChangeListener.onDiamondChange();
		onUserDataChangeListener.onGoldChange();

		showDialog(new MenuSLShopGiftbagReceived(item));

		// Records the purchase before reloading, so the dialog then shows whatever bag
		// TimeLimitGiftbag returns next.
		TimeLimitGiftbag.pay4TimeLimitGiftbag();
		loadGiftbag();
	}
}
