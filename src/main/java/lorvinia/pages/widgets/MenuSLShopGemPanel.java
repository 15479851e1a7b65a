/*
 * Builds the panel that sells diamonds for real money. Each of five rows is bound to the entry at
 * the same index in ShopConfig.getDollarToDiamond(), which fills its labels and sets what its
 * button grants. A purchase goes through Pay.pay, or straight to the reward when GT.DeBug is set,
 * and then notifies the data-change listener. The panel also owns a time-limited giftbag widget,
 * whose countdown it refreshes once a second through an endless action.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.Payable;

import lorvinia.configs.ShopConfig;
import lorvinia.game.gt.GT;
import lorvinia.pages.listeners.OnNoADListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

public class MenuSLShopGemPanel extends MenuSLShopBasePanel {
    MenuSLShopLimitGiftbagWidget limitGiftbagWidget;
    OnUserDataChangeListener onUserDataChangeListener;
    OnShowDialogListener onShowDialogListener;

    public MenuSLShopGemPanel(Superm3DialogAdapter adapter, PsdGroup slGroup,
                              String path, String type,
                              OnUserDataChangeListener onUserDataChangeListener) {
        super(adapter, slGroup, path, type);
        this.onUserDataChangeListener = onUserDataChangeListener;
        this.onShowDialogListener = (OnShowDialogListener) adapter;
        doCreate();
    }

    private void doCreate() {
        // Row i reads config entry i, so the diamond config needs at least five entries.
        String []names={"zu1","zu2","zu3","zu4","zu5"};
        for (int i = 0; i < names.length; i++) {
            // Copied to final locals so each click listener keeps its own row index and entry.
            final int ID=i;
            final String n= path +"/"+names[i];
            final ShopConfig.DollarToDiamond dollarToDiamond =(ShopConfig.DollarToDiamond) ShopConfig.getDollarToDiamond().get(i);

            ((FntWidget)adapter.findActor(n+"/shuliang/afntgame")).setText(dollarToDiamond.diamond);
            ((FntWidget)adapter.findActor(n+"/button/afntgame")).setText("$ "+dollarToDiamond.dollar);
            Actor btn = adapter.findActor(n+"/button");
            // The button's rest and held images are image35 and image36 under the row's button
            // group.
            initGroupButton(n+"/button/image35",n+"/button/image36");
            btn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    doByDiamond(ID,dollarToDiamond);
                }
            });
        }

        doCreateGiftbag();
    }

    /**
     * index is the row position and is passed directly to Pay.pay as the payment index. For
     * example, the third row pays with index 2.
     */
    protected void doByDiamond(int index, final ShopConfig.DollarToDiamond dollarToDiamond) {
        // The DeBug branch grants the diamonds and money at once, skips GameUse.pay, and never
        // calls the payment service.
        if(GT.DeBug){
            GameUse.addMoney(dollarToDiamond.dollar);
            ((OnNoADListener)adapter).updateNoAd(GameUse.isNoAD());
            UserData.diamond(dollarToDiamond.diamond);
            onUserDataChangeListener.onDiamondChange();
            return;
        }
        // Called before Pay.pay starts, so it is set while the payment flow is in progress.
        GameUse.setResumeAdOffNextTime();
        Pay.pay(index, new Payable.PayResultsListening() {
            @Override
            public void payOk(int money) {
                // Money is added before updateNoAd reads GameUse.isNoAD(), so the ad state
                // reflects this purchase.
                GameUse.addMoney(dollarToDiamond.dollar);
                ((OnNoADListener)adapter).updateNoAd(GameUse.isNoAD());
                GameUse.pay(dollarToDiamond.dollar,dollarToDiamond.diamond);
                UserData.diamond(dollarToDiamond.diamond);
                onUserDataChangeListener.onDiamondChange();
            }

            // A failed payment leaves money, diamonds and the display unchanged.
            @Override
            public void payFail(int err) {
            }
        });
    }

    public void loadGiftbag() {
        limitGiftbagWidget.loadGiftbag();
    }
    private void doCreateGiftbag() {
        // Built with this panel's path, so the widget looks for its giftbag groups under the same
        // root.
        limitGiftbagWidget =
         new MenuSLShopLimitGiftbagWidget(adapter, slGroup, path, type, onUserDataChangeListener);
        // The action steps only while this panel acts, so the countdown text changes once a second
        // while the panel is on stage.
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
