/*
 * Shows a reward dialog for one received giftbag. doCreate maps six giftbag actors in the scene to
 * their Config items and removes every actor except the one for the giftbag passed in. It then
 * animates the received banner in: starting at scale 5 and fully transparent, it waits 0.5 s, then
 * scales to 1 and fades in over 0.2 s. Only after that does the run action turn auto-close on.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.HashMap;
import java.util.Map;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.configs.Config;
import lorvinia.configs.GiftbagItem;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/giftbagreceived.json")
public class MenuSLShopGiftbagReceived extends Superm3DialogAdapter
{

	Actor received;
	/**
	 * Keyed by Config giftbag item, so two paths given the same item would overwrite each other.
	 */
	Map<GiftbagItem,Actor> gifts = new HashMap();
	GiftbagItem giftbag;
	
	public MenuSLShopGiftbagReceived(GiftbagItem giftbag)
	{
		this.giftbag = giftbag;
		setAutoClose(false);
	}
	
	@Override
	protected void doCreate(PsdGroup group)
	{
		this.received = findActor("received");
		this.addGiftbag("TimeLimitGiftbag/groupGiftbag3", Config.ITEM_GIFTBAG_TIMELIMIT_1);
		this.addGiftbag("TimeLimitGiftbag/groupGiftbag2", Config.ITEM_GIFTBAG_TIMELIMIT_2);
		this.addGiftbag("TimeLimitGiftbag/groupGiftbag1", Config.ITEM_GIFTBAG_TIMELIMIT_3);
		this.addGiftbag("Giftbag/giftbag3", Config.ITEM_GIFTBAG_3);
		this.addGiftbag("Giftbag/giftbag2", Config.ITEM_GIFTBAG_2);
		this.addGiftbag("Giftbag/giftbag1", Config.ITEM_GIFTBAG_1);

		// keep only the actor of the received giftbag
		for(GiftbagItem giftbag : gifts.keySet()){
			Actor actor = gifts.get(giftbag);
			// Compared by reference, so the constructor argument must be the same Config instance;
			// any other object removes all six actors.
			if(giftbag==this.giftbag){
				continue;
			}
			actor.remove();
		}
		received.setScale(5);
		received.setColor(1, 1, 1, 0);
		received.addAction(Actions.sequence(
		    Actions.delay(0.5f),
		    Actions.parallel(
		    	Actions.scaleTo(1, 1, 0.2f),
		    	Actions.fadeIn(0.2f)
					),
			Actions.run(new Runnable(){

				@Override
				public void run()
				{
					setAutoClose(true);
				}			
			}
					)));
	}
	
	private void addGiftbag(String path,GiftbagItem giftbag){
		Actor actor = findActor(path);
		gifts.put(giftbag, actor);
	}

	
}
