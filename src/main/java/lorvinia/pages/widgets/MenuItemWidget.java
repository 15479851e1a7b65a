/*
 * Fills an upgrade card for one Config.Item from the item's current level in UserData. updateUI
 * sets the icon, name and text images and shows the stat for the current and next level. It also
 * fills the progress bar, picks a gold or diamond price, and swaps the buy button for its grey
 * version at the top level. onBuy asks the listener to upgrade and redraws only when the listener
 * reports success.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import lorvinia.configs.Config;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3PsdAdapter;

@PsdAn("scenes/gamegroup.json")
public class MenuItemWidget extends Superm3PsdAdapter{	
	private ProgressBarWidget levelbar;
	private Config.Item item;
	private OnMenuListener onMenuListener;
	
	public MenuItemWidget(Config.Item item,OnMenuListener onMenuListener){
		this.item = item;
		this.onMenuListener = onMenuListener;
	}
	
	@Override
	protected void onCreate(PsdGroup psdGroup) {
		initButtonStyle("daoju/button");
		levelbar = translateToProgressBarWidget("daoju/jindu/image31");
		levelbar.setDuration(0.35f);
		
		updateUI();
	}

	public final void updateUI(){	
	
		int itemLevel = UserData.getItemLevel(item);
		// Levels run from 0 to 6, so up needs seven entries and gold and diamond need at least
		// six. The bar shows level/6, so level 3 fills half of it.
		boolean isMax = itemLevel==6;
		
		//---------------------------image168---------------------------//
		PsdImage psdImage = (PsdImage)findActor("daoju/image168");
		Texture texture = get(item.iconimage+".png",Texture.class);
		psdImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		
		//---------------------------image179---------------------------//
		psdImage = (PsdImage)findActor("daoju/image179");
		texture = get(item.nameimage+".png",Texture.class);
		psdImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		
		//---------------------------image184---------------------------//
		psdImage = (PsdImage)findActor("daoju/image184");
		texture = get(item.txtimage+".png",Texture.class);
		psdImage.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		
		//---------------------------afntgame---------------------------//
		FntWidget count = (FntWidget)findActor("daoju/afntgame",1);
		// Below the top level this shows a range from this level's value to the next: level 2
		// shows up[2] ~ up[3].
		if(isMax){
			count.setText(item.up[itemLevel]);
		}else{
			count.setText(item.up[itemLevel]+" ~ "+item.up[itemLevel+1]);
		}
		
		//---------------------------image31---------------------------//
		levelbar.setPercent((float)itemLevel/6);
		
		//price
		FntWidget price = (FntWidget)findActor("daoju/afntgame");	
		if(isMax){
			hide("daoju/jiage/diam");
			hide("daoju/jiage/gold");
			price.setVisible(false);
		}else{
			int goldPrice = item.gold[itemLevel];
			// A gold price of 0 means this level is bought with diamonds.
			if(goldPrice!=0){
				hide("daoju/jiage/diam");
				display("daoju/jiage/gold");			
				price.setText(goldPrice);
			}else{
				int diamondPrice = item.diamond[itemLevel];
				display("daoju/jiage/diam");
				hide("daoju/jiage/gold");
				price.setText(diamondPrice);
			}			
		}
		
		if(isMax){
			hide("daoju/button");
			display("daoju/huise");
		}else{
			hide("daoju/huise");
			display("daoju/button");
		}		
	}
	
	@PsdAn("button")
	private final void onBuy(){
		// The listener receives the level before the upgrade, and the card redraws only if it
		// returns true.
		if(onMenuListener.onUpgradeItem(item,UserData.getItemLevel(item)))
			updateUI();
	}
	
	@PsdAn("buttonicon")
	private final void onItemInfo(){
		onMenuListener.onOpenItemInfoDialog(item);
	}
	

}
