/*
 * Runs a two-tab shop dialog that switches between a gem panel and a giftbag panel, pairing each
 * tab group with its panel through a shared type string. doCreate tags the tabs, builds both
 * panels, registers a TimeLimitGiftbag timer listener that reloads the gem panel's giftbag, and
 * opens the gem tab. setCheckIndex shows the matching panel and tab marker and sets the no-ad
 * image, and onClose clears the timer listener.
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

import lorvinia.pages.listeners.OnNoADListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnTimerListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.widgets.MenuSLShopBasePanel;
import lorvinia.pages.widgets.MenuSLShopGemPanel;
import lorvinia.pages.widgets.MenuSLShopGiftbagPanel;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameshopgem.json")
public class MenuSLShopGemDialog extends Superm3DialogAdapter implements OnNoADListener,OnShowDialogListener
{

	List<MenuSLShopBasePanel> panels;
	List<Group> tabs;
	OnUserDataChangeListener onUserDataChangeListener;
	
	public MenuSLShopGemDialog(OnUserDataChangeListener changeListener) {
		panels = new ArrayList();
		tabs = new ArrayList();
		
		this.onUserDataChangeListener=changeListener;
		setAutoClose(false);
		GameUse.hideBanner();    
	}
	
	@Override
	protected void doCreate(PsdGroup group)
	{
		setCloseButton("guanbi");
		initGroupButton("guanbi/image27", "guanbi/image28");
		
		Group tabGroupGem = findActor("tabGroupGem");
		Group tabGroupGiftbag = findActor("tabGroupGiftbag");
		// These strings must equal the panel types below, because setCheckIndex matches tab user
		// objects against panel types by value.
		tabGroupGem.setUserObject("PANEL_GEM");
		tabGroupGiftbag.setUserObject("PANEL_GIFTBAG");
		tabs.add(tabGroupGem);
		tabs.add(tabGroupGiftbag);
		

		
		final MenuSLShopGiftbagPanel giftbagPanel = new MenuSLShopGiftbagPanel(this, getSource(), "panelGiftbag",
		                                                                      "PANEL_GIFTBAG",
		                                                                      onUserDataChangeListener);
		
		final MenuSLShopGemPanel gemPanel = new MenuSLShopGemPanel(this, getSource(), "panelGem", "PANEL_GEM",
		                                                          onUserDataChangeListener);
		panels.add(gemPanel);
		panels.add(giftbagPanel);
		// The listener is held by TimeLimitGiftbag rather than by this dialog, so onClose resets
		// it to null.
		TimeLimitGiftbag.setOnTimerListener(new OnTimerListener()
			{
				@Override
				public void onBeginTimer()
				{
					gemPanel.loadGiftbag();
				}
				
				@Override
				public void onTimer(float f)
				{
				}

				
				});
		

		setCheckIndex("PANEL_GEM");
	}

	/**
	 * Shows the panel and tab marker whose type equals the argument and hides the rest; a type
	 * matching neither hides both.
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
		// The == checks match because both callers pass string literals, so either tab here
		// requests the no-ad image.
		updateNoAdImage(type=="PANEL_GEM" || type=="PANEL_GIFTBAG");
	}

	@PsdAn("tabGroupGem")
	private final void onClickGem()
	{
		setCheckIndex("PANEL_GEM");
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
	 * When GameUse.isNoAD() is set, image197 stays hidden whatever the argument.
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
		// Clears the shared listener so the timer stops reloading this dialog's gem panel.
		TimeLimitGiftbag.setOnTimerListener(null);
	}
}
