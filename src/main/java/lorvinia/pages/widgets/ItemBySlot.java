/*
 * Drives one item slot: a count label shows how many of the item are held, and a price label shows
 * either USE or the current price with a gold, diamond or video icon. A click spends one held item
 * on the role or, when none are held, starts a purchase paid in gold, diamonds or a rewarded
 * video. Prices come from a Config table indexed by a purchase counter. That counter is static, so
 * every slot shares it. A completed purchase adds one item, bumps the counter, refreshes both
 * labels and posts a receive dialog.
 */
package lorvinia.pages.widgets;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;

import psd.lg0311.PsdGroupProxy;
import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.AdjustConfig;
import lorvinia.configs.Config;
import lorvinia.configs.ItemPrice;
import lorvinia.configs.ItemPriceType;
import lorvinia.pages.dialogs.GamePropReceiveDialog;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SavePointWidget;
import lorvinia.records.UserData;
import lorvinia.utils.DebugUtils;

public class ItemBySlot extends PsdGroupProxy{

	public String itemId;
	public FntWidget itemCount;
	public FntWidget price;
	public Actor videoIcon;
	public Actor diamondIcon;
	public Actor goldIcon;
	OnUserDataChangeListener onUserDataChangeListener;
	OnShowDialogListener onShowDialogListener;
	OnMenuListener onMenuListener;	
	float priceX = 0;
	public ItemBySlot(PsdGroup psdGroup,String name,String itemId,OnMenuListener onMenuListener,OnUserDataChangeListener onUserDataChangeListener,OnShowDialogListener onShowDialogListener){
		super(psdGroup, name);
		this.itemId = itemId;
		this.onMenuListener = onMenuListener;
		this.onUserDataChangeListener = onUserDataChangeListener;
		this.onShowDialogListener = onShowDialogListener;
		
		this.itemCount  = (FntWidget) super.findActor("itemNum");
		price  = (FntWidget) super.findActor("price");
		// The price label's original x, restored whenever a price is shown.
		priceX = price.getX();
		this.itemCount.setAlign(Align.center);
		// With centre alignment this keeps the label's box in place: its centre goes to the old
		// left edge plus half its width.
		this.itemCount.setX(this.itemCount.getX()+this.itemCount.getWidth()/2,Align.center);
		videoIcon = findActor("video");
		diamondIcon = findActor("diamond");
		goldIcon = findActor("gold");
		videoIcon.setVisible(false);
		diamondIcon.setVisible(false);
		goldIcon.setVisible(false);
		
		this.updateItemCount();
		this.updateItemPrice();
	}
	
	public boolean doClick(GameTmxWidget widget){		
		RoleWidget role = widget.getRole();
		// Returns true only when a held item was used. Purchases return false, and the video
		// purchase completes later in its callback.
		int count = UserData.getItemCount(itemId);
		 Log.w("doClick", "itemId : "+count);
        if(count>0)
        {
        	if(itemId== "ITEM_LIFE")
        	{
        		role.addLife(1);
        	}
        	else if(itemId== "ITME_BULLET")
        	{
        		// A full bullet supply returns false before anything is spent. Otherwise it tops
        		// up to the maximum: a max of 30 with 12 held adds 18.
        		if(role.getBulletCount()==role.getMaxBulletCount())
        			return false;
        		role.addBullet(role.getMaxBulletCount()-role.getBulletCount());
        	}
        	else if(itemId=="ITME_MAGNET")
        	{
        		role.onUseMagnet();
        	}
        	else if(itemId== "ITME_RECORD")
        	{
        		// Places a new save point centred on the role. GameTmxWidget then retires the
        		// previous one.
        		SavePointWidget savePointWidget = new SavePointWidget();
        		savePointWidget.setPosition(role.getX(), role.getY(),Align.center);
        		widget.setSavePoint(savePointWidget);
        	}
        	// Called with -1 after a use here and with 1 in buySuccess.
        	UserData.SetItemCount(itemId, -1);
        	updateItemPrice();
        	updateItemCount();
        	return true;
        }
        
        ItemPrice price = getItemPrice();
        // Reported with the id for this item and price type before the balance is checked, so it
        // is sent even when the purchase goes no further.
        AdjustConfig.AdjustData(adjustids.get(itemId).get(price.type));
        if(price.type==ItemPriceType.GOLD)
        {   
        	
        	if(UserData.getGold()<price.count)
        	{
        		// When there is not enough gold, only the gold dialog opens and nothing is
        		// deducted.
        		onMenuListener.onOpenByGoldDialog();
        	}else{
        		UserData.gold(-price.count);
        		DebugUtils.print("item by slot on gold");
        		buySuccess();
        	}
        }
        else if(price.type==ItemPriceType.DIAMOND)
        {
        	if(UserData.getDiamond()<price.count)
        	{
        		onMenuListener.onOpenByDiamondDialog();
        	}else{
        		UserData.diamond(-price.count);
        		DebugUtils.print("item by slot on gem");
        		buySuccess();
        	}
        }
        else if(price.type==ItemPriceType.AD)
        {
        	onUserDataChangeListener.onPlayVideo();
        	// buySuccess runs only if onreward is called.
        	GameUse.playVideo(new GameUse.VideoListener() {
        		@Override
        		public void onreward() {
        			DebugUtils.print("item by slot on ad reward");
        			buySuccess();        			
        		}
        	},"main");
        	
        }		
		return false;
	}
	
	private void buySuccess() {
		UserData.SetItemCount(itemId, 1);
		// Bumping the counter moves getItemPrice to the next tier in this item's table.
		int count = GetClickCount();
		counterMap.put(itemId, count+1);
		updateItemCount();
    	updateItemPrice();
    	showEffect();
		
	}

	public void updateItemCount(){
		int count = UserData.getItemCount(itemId);		
		DebugUtils.print("updateItemCount-> count: "+count); 
		itemCount.setText(count);		
	}
	
	public void updateItemPrice(){
		int count = UserData.getItemCount(itemId);
		DebugUtils.print("updateItemPrice-> count: "+count);
		
		ItemPrice price = getItemPrice();
		// isFree means nothing is held, so the slot shows a price. With stock it shows USE instead
		// and hides all three icons.
		boolean isFree = count==0;
		videoIcon.setVisible(price.type== ItemPriceType.AD && isFree );
		diamondIcon.setVisible(price.type== ItemPriceType.DIAMOND && isFree );
		goldIcon.setVisible(price.type== ItemPriceType.GOLD && isFree);
		// The price label returns to its original x when it shows a price; otherwise it is placed
		// at half its own width.
		this.price.setX(isFree ? priceX : this.price.getWidth()*0.5f);
		if(isFree){
			if(price.type== ItemPriceType.AD)
			{
				this.price.setText("FREE");
			}else{
				this.price.setText(price.count);
			}			
		}else{
			this.price.setText("USE");
			
		}
	}
	
	// number of purchases per item, used to pick the next price
	private static final HashMap<String,Integer> counterMap = new HashMap<String, Integer>();
	private int GetClickCount(){
		return counterMap.containsKey(itemId)?counterMap.get(itemId):0;
	}
	
	/**
	 * itemId must be one of the four ids below; for any other id no table is chosen.
	 */
	private ItemPrice getItemPrice(){
		int count = GetClickCount();
		ItemPrice[] itemPrices = null;
		if(itemId== "ITEM_LIFE")
		{
			itemPrices = Config.ITEM_LIFE_PRICE;
			
		}
		else if(itemId== "ITME_BULLET")
		{
			itemPrices = Config.ITEM_BULLET_PRICE;
		}
		else if(itemId=="ITME_MAGNET")
		{
			itemPrices = Config.ITEM_MAGENT_PRICE;
		}
		else if(itemId=="ITME_RECORD")
		{
			itemPrices = Config.ITEM_RECORD_PRICE;
		}
		
        ItemPrice price = _get(itemPrices, count);
        // When the tier asks for a video that cannot play now, the next tier is used instead, with
        // the same reset rule as _get.
        if(price.type==ItemPriceType.AD && !GameUse.iscanPlayVideo("main")){
        	count+=1;
        	price = _get(itemPrices, count); 
        }
		return price;
	}
	
	private ItemPrice _get(ItemPrice[] itemPrices,int count){
		// Past the end of the table the index resets to 0 rather than wrapping by remainder. With
		// 3 tiers, counts 3, 4 and 5 all read tier 0.
		if(count>=itemPrices.length) count=0;
		
		return itemPrices[count];
	}
	
    /**
     * Tracking ids for each item and price type. doClick looks them up before each purchase.
     */
    private static final Map<String,Map<ItemPriceType,Integer>> adjustids = new HashMap<String, Map<ItemPriceType,Integer>>(){{
    	put("ITEM_LIFE",new HashMap<ItemPriceType, Integer>(){{
    		put(ItemPriceType.AD,105);
    		put(ItemPriceType.DIAMOND,106);
    		put(ItemPriceType.GOLD,107);
    	}});
    	put("ITME_BULLET",new HashMap<ItemPriceType, Integer>(){{
    		put(ItemPriceType.AD,108);
    		put(ItemPriceType.DIAMOND,109);
    		put(ItemPriceType.GOLD,110);
    	}});
    	put("ITME_MAGNET",new HashMap<ItemPriceType, Integer>(){{
    		put(ItemPriceType.AD,111);
    		put(ItemPriceType.DIAMOND,112);
    		put(ItemPriceType.GOLD,113);
    	}});
    	put("ITME_RECORD",new HashMap<ItemPriceType, Integer>(){{
    		put(ItemPriceType.AD,114);
    		put(ItemPriceType.DIAMOND,115);
    		put(ItemPriceType.GOLD,116);
    	}});
    }};
	
	protected void showEffect(){
		// Posted so the dialog is created on the rendering thread, even when this is reached from
		// the video reward callback.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				GamePropReceiveDialog dialog = new GamePropReceiveDialog(itemId);
				onShowDialogListener.onShowDialog(dialog);
			}
		});
	}


}
