/*
 * Builds the panel with three fixed giftbag buttons, giftbag1 to giftbag3, bound by position to
 * Config.giftbags. A click pays through Pay.pay with the bag's iapIdx, or skips payment when
 * GT.DeBug is set. On success, iapSuccess adds the bag's items, diamonds, gold and money, tells
 * the listener, and opens a dialog showing what was received.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.Payable;

import lorvinia.configs.Config;
import lorvinia.configs.GiftbagItem;
import lorvinia.game.gt.GT;
import lorvinia.pages.dialogs.MenuSLShopGiftbagReceived;
import lorvinia.pages.listeners.OnNoADListener;
import lorvinia.pages.listeners.OnShowDialogListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

public class MenuSLShopGiftbagPanel extends MenuSLShopBasePanel {
    OnUserDataChangeListener onUserDataChangeListener;
    OnShowDialogListener onShowDialogListener;

    public MenuSLShopGiftbagPanel(Superm3DialogAdapter adapter, PsdGroup slGroup,
                                  String path, String type,
                                  OnUserDataChangeListener onUserDataChangeListener) {
        super(adapter, slGroup, path, type);
        this.onUserDataChangeListener = onUserDataChangeListener;
        this.onShowDialogListener = (OnShowDialogListener) adapter;
        doCreate();
    }

    private void doCreate() {
        String []names={"giftbag1","giftbag2","giftbag3"};
        for (int i = 0; i < names.length; i++) {
            final int ID=i;
            final String n= path +"/"+names[i];
            Actor btn = adapter.findActor(n+"/button");
            // The button's rest and held images are image96 and image97.
            initGroupButton(n+"/button/image96",n+"/button/image97");
            btn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    doBuy(ID);
                }
            });
        }
    }

    private void doBuy(int i) {
        // Buttons beyond the configured list do nothing. With two bags configured, the third
        // button (index 2) returns here.
        if (i>=Config.giftbags.size) {
            return;
        }
        final GiftbagItem item = Config.giftbags.get(i);

        if(GT.DeBug){
            iapSuccess(item);
            return;
        }
        Pay.pay(item.iapIdx, new Payable.PayResultsListening() {
            @Override
            public void payOk(int money) {

                // GameUse.pay runs only on the paid path; the DeBug path goes straight to
                // iapSuccess.
                GameUse.pay(item.dollar,item.gem);
                iapSuccess(item);
            }

            @Override
            public void payFail(int err) {
            }
        });

    }

    /**
     * items and count are parallel arrays: items[j] is set to count[j], so count must be at least
     * as long as items.
     */
    private void iapSuccess(GiftbagItem item) {
        for (int j=0;j<item.items.length;j++) {
            UserData.SetItemCount(item.items[j], item.count[j]);
        }
        UserData.diamond(item.gem);
        UserData.gold(item.gold);

        // Money is added before updateNoAd, so isNoAD sees this purchase.
        GameUse.addMoney(item.dollar);
        ((OnNoADListener)adapter).updateNoAd(GameUse.isNoAD());
        onUserDataChangeListener.onDiamondChange();
        onUserDataChangeListener.onGoldChange();
        // The dialog opens last, after all balances and listeners have been updated.
        onShowDialogListener.onShowDialog(new MenuSLShopGiftbagReceived(item));
    }
}
