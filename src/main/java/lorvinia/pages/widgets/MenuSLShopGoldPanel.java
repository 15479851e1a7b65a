/*
 * Builds the panel that trades diamonds for gold. Five rows are bound by index to
 * ShopConfig.getDiamondToGold(). A row's button spends its diamond price if the balance covers it;
 * otherwise it asks the menu listener to open the diamond shop. Like the gem panel, it owns a
 * time-limited giftbag widget whose countdown it refreshes once a second.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.ShopConfig;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

public class MenuSLShopGoldPanel extends MenuSLShopBasePanel {
    MenuSLShopLimitGiftbagWidget limitGiftbagWidget;
    OnUserDataChangeListener onUserDataChangeListener;
    OnMenuListener menuListener;


    public MenuSLShopGoldPanel(Superm3DialogAdapter adapter, PsdGroup slGroup,
                               String path, String type,
                               OnUserDataChangeListener onUserDataChangeListener,
                               OnMenuListener menuListener) {
        super(adapter, slGroup, path, type);
        this.onUserDataChangeListener = onUserDataChangeListener;
        this.menuListener = menuListener;
        doCreate();
    }

    /**
     * Row i uses config entry i, so that list needs at least five entries. The button label shows
     * the diamond price and the shuliang label shows the gold amount.
     */
    protected void doCreate() {
        String []names={"zu1","zu2","zu3","zu4","zu5"};
        for (int i = 0; i < names.length; i++) {
            final int ID=i;
            final String n= path +"/"+names[i];
            final ShopConfig.DiamondToGold dollarToDiamond =(ShopConfig.DiamondToGold) ShopConfig.getDiamondToGold().get(i);

            ((FntWidget)adapter.findActor(n+"/shuliang/afntgame")).setText(dollarToDiamond.gold);
            ((FntWidget)adapter.findActor(n+"/button/afntgame")).setText(dollarToDiamond.diamond);
            Actor btn = adapter.findActor(n+"/button");
            // Uses the same image35/image36 pair as the gem rows for the held-button effect.
            initGroupButton(n+"/button/image35",n+"/button/image36");
            btn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    doByGold(ID,dollarToDiamond);
                }
            });
        }
        doCreateGiftbag();
    }

    protected void doByGold(int index, final ShopConfig.DiamondToGold dollarToDiamond) {
        // A balance equal to the price is enough. With 15 diamonds and an entry costing 10 for
        // 1000 gold, the player ends with 5 diamonds and 1000 more gold; with 8 diamonds, the
        // diamond dialog opens and nothing changes.
        if(UserData.getDiamond()>=dollarToDiamond.diamond){
            // The purchase is recorded before the balances change, using the row index and the
            // gold amount.
            GameUse.buyPay(index,dollarToDiamond.gold);
            UserData.diamond(-dollarToDiamond.diamond);
            UserData.gold(dollarToDiamond.gold);
            // Both listeners fire because both balances changed.
            onUserDataChangeListener.onDiamondChange();
            onUserDataChangeListener.onGoldChange();
        }
        else{
            menuListener.onOpenByDiamondDialog();
        }
    }

    public void loadGiftbag() {
        limitGiftbagWidget.loadGiftbag();
    }
    private void doCreateGiftbag() {
        limitGiftbagWidget =
         new MenuSLShopLimitGiftbagWidget(adapter, slGroup, path, type, onUserDataChangeListener);
         // The timer is tied to this panel's actions, so it ticks only while the panel acts.
         addAction(Actions.forever(Actions.sequence(
                Actions.delay(1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        limitGiftbagWidget.updateIime();
                    }
                })
        )));
    }

}
