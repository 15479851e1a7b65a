/*
 * Runs a two-tab shop dialog switching between a gold panel and a giftbag panel, each tab group
 * paired with its panel by a type string. doCreate tags the tabs and builds the giftbag panel and
 * the gold panel, which also receives the menu listener. It then registers a TimeLimitGiftbag
 * timer listener that reloads the gold panel's giftbag and opens the gold tab. setCheckIndex shows
 * the matching panel and tab marker and drives the no-ad image, and onClose clears the timer
 * listener.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

import psd.lg0311.DialogAdapter;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnNoADListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnTimerListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.widgets.MenuSLShopBasePanel;
import lorvinia.pages.widgets.MenuSLShopGiftbagPanel;
import lorvinia.pages.widgets.MenuSLShopGoldPanel;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameshopgold.json")
public class MenuSLShopGoldDialog extends Superm3DialogAdapter implements OnNoADListener,OnShowDialogListener
{

	List<MenuSLShopBasePanel> panels;
	List<Group> tabs;
	OnUserDataChangeListener onUserDataChangeListener;
	/**
	 * Passed only to the gold panel; the giftbag panel gets just the user-data listener.
	 */
	OnMenuListener menuListener;
	
	public MenuSLShopGoldDialog(OnUserDataChangeListener changeListener,OnMenuListener menuListener) {
		panels = new ArrayList();
		tabs = new ArrayList();
		
		this.onUserDataChangeListener=changeListener;
		this.menuListener = menuListener;
		setAutoClose(false);
		GameUse.hideBanner();
	}
	
	@Override
	protected void doCreate(PsdGroup group)
	{
		setCloseButton("guanbi");
		initGroupButton("guanbi/image27", "guanbi/image28");
		setCloseButton("guanbi");
		initGroupButton("guanbi/image27", "guanbi/image28");
		
		Group tabGroupGold = findActor("tabGroupGold");
		Group tabGroupGiftbag = findActor("tabGroupGiftbag");
		// These strings must equal the panel types below, because setCheckIndex compares tab user
		// objects with panel types by value.
		tabGroupGold.setUserObject("PANEL_GOLD");
		tabGroupGiftbag.setUserObject("PANEL_GIFTBAG");
		tabs.add(tabGroupGold);
		tabs.add(tabGroupGiftbag);
		

		
		final MenuSLShopGiftbagPanel giftbagPanel = new MenuSLShopGiftbagPanel(this, getSource(), "panelGiftbag",
		                                                                      "PANEL_GIFTBAG",
		                                                                      onUserDataChangeListener);
		
		final MenuSLShopGoldPanel goldPanel = new MenuSLShopGoldPanel(this, getSource(), "panelGold", "PANEL_GOLD",
		                                                          onUserDataChangeListener,menuListener);
		panels.add(goldPanel);
		panels.add(giftbagPanel);
		// The listener is held by TimeLimitGiftbag, not by this dialog, so onClose sets it back to
		// null.
		TimeLimitGiftbag.setOnTimerListener(new OnTimerListener()
			{
				@Override
				public void onBeginTimer()
				{
					goldPanel.loadGiftbag();
				}
				
				@Override
				public void onTimer(float f)
				{
				}

				
				});
		

		setCheckIndex("PANEL_GOLD");
	}

	/**
	 * Shows only the panel and tab marker whose type equals the argument; an unknown type hides
	 * every panel and marker.
	 */
	public void setCheckIndex(String type)
	{
		for (int i = 0; i < panels.size(); i++)
		{
			MenuSLShopBasePanel panel = panels.get(i);
			panel.setVisible(panel.type.equals(type));
		}
		
		for (int i = 0; i < tabs.size(); i++)
		{
			Group group = tabs.get(i);
			String groupType = (String)group.getUserObject();
			Actor img_sl_tab = group.findActor("img_sl_tab");
			img_sl_tab.setVisible(type.equals(groupType));
		}
		// Both tab types here pass this check, since callers use the same literals, so image197
		// shows on either tab unless GameUse.isNoAD() is set.
		updateNoAdImage(type=="PANEL_GOLD" || type=="PANEL_GIFTBAG");
	}

	@PsdAn("tabGroupGold")
	private final void onClickGold()
	{
		setCheckIndex("PANEL_GOLD");
	}

	@PsdAn("/tabGroupGiftbag")
	private final void onClickGiftbag()
	{
		setCheckIndex("PANEL_GIFTBAG");
	}
	
	@Override
	public void updateNoAd(boolean noAd)
	{
		// Passes the inverse, so image197 shows when noAd is false.
		updateNoAdImage(!noAd);
	}

	/**
	 * GameUse.isNoAD() wins over the argument and keeps image197 hidden.
	 */
	private void updateNoAdImage(boolean visible){
		if(GameUse.isNoAD()){
			findActor("image197").setVisible(false);
		}else{
			findActor("image197").setVisible(visible);
		}
	}

	@Override
	public DialogAdapter onShowDialog(DialogAdapter dialog)
	{
		return showDialog(dialog);
	}

	@Override
	protected void onClose(PsdGroup group)
	{
		super.onClose(group);
		// Clears the listener after the base close, so the timer stops reloading this dialog's
		// gold panel.
		TimeLimitGiftbag.setOnTimerListener(null);
	}
}
