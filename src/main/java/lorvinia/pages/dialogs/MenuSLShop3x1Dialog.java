/*
 * Runs a three-tab shop dialog (gem, giftbag, prop) and a rewarded-video button that pays gold.
 * doCreate tags each tab group with a type string and builds the three panels with the same
 * strings. setCheckIndex then shows the one panel and tab marker whose type matches. A timer
 * listener set on TimeLimitGiftbag reloads the gem panel's giftbag, and it is cleared on close or
 * when goOn leaves for the loading page. A non-null level path shows the "button" actor, which
 * opens a GameLoadingPage for that path, and makes the prop tab open first.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

import psd.lg0311.DialogAdapter;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.game.gt.GT;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.listeners.OnDialogListener;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnNoADListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnTimerListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.widgets.MenuSLShopBasePanel;
import lorvinia.pages.widgets.MenuSLShopGemPanel;
import lorvinia.pages.widgets.MenuSLShopGiftbagPanel;
import lorvinia.pages.widgets.MenuSLShopPropPanel;
import lorvinia.records.ShopMenuRecord;
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamenewshop.json")
public class MenuSLShop3x1Dialog extends Superm3DialogAdapter implements OnNoADListener,OnShowDialogListener
{

	/**
	 * Panels and tabs are not matched by index; setCheckIndex pairs them only through their type
	 * strings.
	 */
	List<MenuSLShopBasePanel> panels;
	List<Group> tabs;
	/**
	 * When null, the "button" actor stays hidden, goOn does nothing and the giftbag tab opens
	 * first.
	 */
	private String tmxPath;
	boolean isBoss;
	private OnMenuListener onMenuListener;
	private OnUserDataChangeListener onUserDataChangeListener;
	

	
	public MenuSLShop3x1Dialog(String tmxPath,boolean isBoss,OnMenuListener menuListener,OnUserDataChangeListener changeListener ) {
		panels = new ArrayList();
		tabs = new ArrayList();
		this.tmxPath = tmxPath;
		this.isBoss = isBoss;
		onMenuListener = menuListener;
		this.onUserDataChangeListener=changeListener;
		setAutoClose(false);
		GameUse.hideBanner();   
	}
	
	@Override
	protected void doCreate(PsdGroup group)
	{
		setCloseButton("guanbi");
		initButtonStyle("button");
		initGroupButton("guanbi/image27", "guanbi/image28");
		
		Group tabGroupGem = findActor("tabGroupGem");
		Group tabGroupGiftbag = findActor("tabGroupGiftbag");
		Group tabGroupProp = findActor("tabGroupProp");
		// These user objects must equal the type strings given to the panels below, because
		// setCheckIndex compares a panel's type with a tab's user object by string value.
		tabGroupGem.setUserObject("PANEL_GEM");
		tabGroupGiftbag.setUserObject("PANEL_GIFTBAG");
		tabGroupProp.setUserObject("PANEL_PROP");
		tabs.add(tabGroupGem);
		tabs.add(tabGroupGiftbag);
		tabs.add(tabGroupProp);
		

		
		final MenuSLShopGiftbagPanel giftbagPanel = new MenuSLShopGiftbagPanel(this, getSource(), "panelGiftbag",
		                                                                      "PANEL_GIFTBAG",
		                                                                      onUserDataChangeListener);
		
		final MenuSLShopGemPanel gemPanel = new MenuSLShopGemPanel(this, getSource(), "panelGem", "PANEL_GEM",
		                                                          onUserDataChangeListener);
		final MenuSLShopPropPanel propPanel = new MenuSLShopPropPanel(this, getSource(), "panelProp", "PANEL_PROP",
		                                                            onMenuListener);
		panels.add(gemPanel);
		panels.add(giftbagPanel);
		panels.add(propPanel);
		// The listener is held by TimeLimitGiftbag rather than by this dialog, so goOn and onClose
		// set it back to null.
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
		
		this.findActor("button").addAction(GT.foreverScale(0.8f, 0.3f));
		this.findActor("button").setVisible(tmxPath != null);
		

		// A null path opens PANEL_GIFTBAG; any level path opens PANEL_PROP.
		setCheckIndex(tmxPath==null?"PANEL_GIFTBAG":"PANEL_PROP");
		
		// Must run before doCreateTop, because updateYesButton reads ShopMenuRecord.count and
		// canPlay().
		ShopMenuRecord.load();
		doCreateTop();
	}

    
	private void doCreateTop()
	{
		// Centres the origin so scale actions on the button work around its middle rather than its
		// lower-left corner.
		findActor("go/yesbutton").setOrigin(findActor("go/yesbutton").getWidth()/2, findActor("go/yesbutton").getHeight()/2);
		findActor("go/yesbutton").addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y)
				{
					goYesButton();
				}
		});
		pulseYesButton();
		updateYesButton();
	}
	
	/**
	 * Shows only the panel whose type equals the argument and lights the img_sl_tab marker of the
	 * matching tab. An unknown type hides every panel and every marker.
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

		// The == checks match because every caller here passes a string literal. Gem and giftbag
		// request the no-ad image and prop hides it.
		updateNoAdImage(type=="PANEL_GEM" || type=="PANEL_GIFTBAG");
	}

	@PsdAn("tabGroupGem")
	private final void onClickGem()
	{
		setCheckIndex("PANEL_GEM");
	}

	@PsdAn("tabGroupGiftbag")
	private final void onClickGiftbag()
	{
		setCheckIndex("PANEL_GIFTBAG");
	}
	
	@PsdAn("tabGroupProp")
	private final void onClickProp()
	{
		setCheckIndex("PANEL_PROP");
	}
	
	@PsdAn("button")
	private final void goOn(){
		if(tmxPath!=null){
			show(new GameLoadingPage(tmxPath, isBoss));
			// Drops the timer listener, since the dialog is being left for the loading page.
			TimeLimitGiftbag.setOnTimerListener(null);
		}
		 
	}
	

	/**
	 * Each cycle shrinks to 0.8 over 0.7 s and grows back to 1 over 0.7 s, so one pulse takes 1.4
	 * s.
	 */
	public void pulseYesButton(){
		RepeatAction rep = Actions.forever(Actions.sequence(
										  	Actions.scaleTo(0.8f,0.8f,0.7f),
			                                Actions.scaleTo(1f,1f,0.7f)
		                                    ));                
		findActor("yesbutton").addAction(rep);
		
	}
	
	private final void goYesButton(){	
		

		// Does nothing when the record says no more videos can be played.
		if(ShopMenuRecord.canPlay()){
			GameUse.playVideo(new GameUse.VideoListener(){
				@Override
				public void onreward()
				{
					// reward grows with the number of videos already watched
					if(ShopMenuRecord.count==0){
						UserData.gold(50);
						GameUse.AdjustData(3);
						showDialog(new GameDiamondsjinbiDialog(50));	
					}else if(ShopMenuRecord.count<=1){
						UserData.gold(100);
						GameUse.AdjustData(4);
						showDialog(new GameDiamondsjinbiDialog(100));	
					}else if(ShopMenuRecord.count<=2){
						UserData.gold(200);
						GameUse.AdjustData(5);
						showDialog(new GameDiamondsjinbiDialog(200));	
					}
					// Runs after every reward, even when count is above 2 and no gold was added.
					// playOnce and save persist the new count before updateYesButton reads it to
					// pick the next marker.
					onMenuListener.onUpdateGold();
					ShopMenuRecord.playOnce();
					ShopMenuRecord.save();
					updateYesButton();
					
				
				}
				
			},"main");
		}
	}
	
	@PsdAn("btnHelp")
	private final void onClickHelp() {
		showDialog(new GamePropInstructDialog(new OnDialogListener()
	      	{

				@Override
				public void onClose(DialogAdapter dialog)
				{
							
				}
				
				
				}));
	}
	/**
	 * Hides all three level markers first, then shows one by count (0 gives lv1, 1 gives lv2, 2
	 * gives lv3). This only happens when both the record and the "main" video placement allow a
	 * play; otherwise nobutton replaces yesbutton. With canPlay true and a count of 3 or more,
	 * yesbutton shows with no marker.
	 */
	private final void updateYesButton(){
		findActor("go/lv1").setVisible(false);
		findActor("go/lv2").setVisible(false);
		findActor("go/lv3").setVisible(false);
		if(ShopMenuRecord.canPlay() && GameUse.iscanPlayVideo("main")){
			findActor("go/nobutton").setVisible(false);
			findActor("go/yesbutton").setVisible(true);
			if(ShopMenuRecord.count==0){
				findActor("go/lv1").setVisible(true);
				GameUse.AdjustData(0);
			}else if(ShopMenuRecord.count<=1){
				findActor("go/lv2").setVisible(true);
				GameUse.AdjustData(1);
			}else if(ShopMenuRecord.count<=2){
				findActor("go/lv3").setVisible(true);
				GameUse.AdjustData(2);
			}
		}else{
			findActor("go/yesbutton").setVisible(false);
			findActor("go/nobutton").setVisible(true);
		}
	}
	
	
	@Override
	public void updateNoAd(boolean noAd)
	{
		// Passes the inverse, so image197 shows whenever noAd is false, whichever tab is open.
		updateNoAdImage(!noAd);
	}

	/**
	 * GameUse.isNoAD() overrides the argument: when it is set, image197 is always hidden.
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
		// Clears the listener after the base close, so the timer stops calling into this dialog's
		// gem panel.
		super.onClose(group);
		TimeLimitGiftbag.setOnTimerListener(null);
	}
}
