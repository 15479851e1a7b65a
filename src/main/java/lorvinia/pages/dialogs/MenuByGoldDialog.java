/*
 * Builds a shop dialog with five offers that trade diamonds for gold, labelled by position from
 * ShopConfig's diamond-to-gold list. A click checks the diamond balance. If it is high enough, the
 * dialog reports the purchase, deducts the diamonds, adds the gold and notifies both balance
 * listeners. If it is too low, it asks the menu listener to open the diamond shop instead.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.ShopConfig;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamegoldshop.json")
public class MenuByGoldDialog extends Superm3DialogAdapter {

    OnUserDataChangeListener onUserDataChangeListener;
    OnMenuListener menuListener;

    public MenuByGoldDialog(OnUserDataChangeListener onUserDataChangeListener, OnMenuListener menuListener) {
        this.onUserDataChangeListener = onUserDataChangeListener;
        this.menuListener = menuListener;
    }

    @Override
    protected void doCreate(PsdGroup group) {

        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");
        String[] groups = new String[]{"zu1", "zu2", "zu3", "zu4", "zu5"};
        // Index i pairs group "zu" i+1 with list entry i, so the list needs at least five entries.
        for (int i = 0; i < groups.length; i++) {
            String prefix = groups[i];
            ShopConfig.DiamondToGold diamondToGold = ShopConfig.getDiamondToGold().get(i);
            ((FntWidget) findActor(prefix + "/shuliang/afntgame")).setText(diamondToGold.gold);
            ((FntWidget) findActor(prefix + "/button/afntgame")).setText(diamondToGold.diamond);
            Actor actor = findActor(prefix + "/button");
            initGroupButton(prefix + "/button/image35", prefix + "/button/image36");
            int ID = i;
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    doByGold(ID, diamondToGold);
                }
            });
        }
    }

    protected void doByGold(int index, ShopConfig.DiamondToGold diamondToGold) {
        // A balance equal to the price is enough. For example, 50 diamonds against a price of 50
        // buys the offer, while 30 against 50 opens the diamond shop and changes nothing.
        if (UserData.getDiamond() >= diamondToGold.diamond) {
            // The purchase is reported with the offer index and gold amount before either balance
            // changes.
            GameUse.buyPay(index, diamondToGold.gold);
            UserData.diamond(-diamondToGold.diamond);
            UserData.gold(diamondToGold.gold);
            // Both listeners fire after both balances are updated, so each sees the final values.
            onUserDataChangeListener.onDiamondChange();
            onUserDataChangeListener.onGoldChange();
        } else {
            menuListener.onOpenByDiamondDialog();
        }
    }
}
