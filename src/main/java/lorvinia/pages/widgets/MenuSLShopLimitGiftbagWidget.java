/*
 * Shows one of three time-limited giftbag groups at a time and sells it. The constructor maps each
 * configured bag to its group, attaches buy buttons, and then displays the bag that
 * TimeLimitGiftbag.getGiftbagItem() returns. curGiftbag holds the displayed group, and updateIime
 * writes the remaining-time string into it. Owning panels call updateIime every second and call
 * loadGiftbag to re-sync the display.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.HashMap;
import java.util.Map;

import psd.lg0311.widget.FntWidget;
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
import lorvinia.records.TimeLimitGiftbag;
import lorvinia.records.UserData;
import lorvinia.utils.ActorFinder;
import lorvinia.utils.Superm3DialogAdapter;

public class MenuSLShopLimitGiftbagWidget extends MenuSLShopBasePanel {
    /**
     * Stays null until switchGiftbag finds a match; updateIime does nothing while it is null.
     */
    Actor curGiftbag;

    /**
     * Maps each config bag object to the group that displays it.
     */
    Map<GiftbagItem,Actor> gifts=new HashMap<GiftbagItem, Actor>();
    OnShowDialogListener onShowDialogListener;
    OnUserDataChangeListener onUserDataChangeListener;

    public MenuSLShopLimitGiftbagWidget(Superm3DialogAdapter adapter, PsdGroup slGroup,
                                  String path, String type,
                                  OnUserDataChangeListener onUserDataChangeListener) {
        super(adapter, slGroup, path, type);
        this.onShowDialogListener = (OnShowDialogListener) adapter;
        this.onUserDataChangeListener = onUserDataChangeListener;
        doCreateGiftbag();
    }


    private void doCreateGiftbag() {
        // The order is reversed: index 0 binds groupGiftbag3 to Config.timelimit_giftbags entry 0,
        // and index 2 binds groupGiftbag1 to entry 2.
        String []names={"groupGiftbag3","groupGiftbag2","groupGiftbag1"};
        for (int i = 0; i < names.length; i++) {
            final int ID=i;
            final String n= path +"/"+names[i];
            // get(i) runs here without the size check that doBuy has, so the list needs at least
            // three entries.
            addGiftbag(n, Config.timelimit_giftbags.get(i));
            Actor btn = adapter.findActor(n+"/button");
            initGroupButton(n+"/button/image302",n+"/button/image303");
            btn.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    doBuy(ID);
                }
            });
        }
        // Runs after the map is filled, so the first display switch can find every group.
        loadGiftbag();
    }

    private void doBuy(int i) {
        // Indexes past the end of the configured list are ignored.
        if (i>=Config.timelimit_giftbags.size) {
            return;
        }
        final GiftbagItem item = Config.timelimit_giftbags.get(i);
        if (GT.DeBug) {
            iapSuccess(item);
            return;
        }
        Pay.pay(item.iapIdx, new Payable.PayResultsListening() {
            @Override
            public void payOk(int money) {
                GameUse.pay(item.dollar,item.gem);
                iapSuccess(item);
            }

            @Override
            public void payFail(int err) {
            }
        });

    }


    /**
     * Grants rewards as the plain giftbag panel does, then records the time-limited purchase and
     * reloads. The display then switches to whatever bag TimeLimitGiftbag returns after the
     * purchase.
     */
    private void iapSuccess(GiftbagItem item) {
        for (int j=0;j<item.items.length;j++) {
            UserData.SetItemCount(item.items[j], item.count[j]);
        }
        UserData.diamond(item.gem);
        UserData.gold(item.gold);

        GameUse.addMoney(item.dollar);
        ((OnNoADListener)adapter).updateNoAd(GameUse.isNoAD());
        onUserDataChangeListener.onDiamondChange();
        onUserDataChangeListener.onGoldChange();
        onShowDialogListener.onShowDialog(new MenuSLShopGiftbagReceived(item));
        TimeLimitGiftbag.pay4TimeLimitGiftbag();
        loadGiftbag();
    }


    private void addGiftbag(String n, GiftbagItem item) {
        Actor actor = adapter.findActor(n);
        gifts.put(item,actor);
    }

    public void loadGiftbag() {
        switchGiftbag(TimeLimitGiftbag.getGiftbagItem());
    }

    private void switchGiftbag(GiftbagItem giftbagItem) {
        // Matching uses ==, so only the same object instance that was stored from Config is shown.
        // Every other group is hidden.
        for (GiftbagItem item : gifts.keySet()) {
            Actor actor = gifts.get(item);
            if(item==giftbagItem) {
                curGiftbag = actor;
                actor.setVisible(true);
            }
            else{
                actor.setVisible(false);
            }
        }
        // Refreshes the countdown right away instead of waiting for the next one-second tick.
        updateIime();
}

    /**
     * Looks up the button/daojishi label inside the current group on every call.
     */
    protected void updateIime() {
        if(curGiftbag!=null) {
            ((FntWidget) ActorFinder.findActor((Group) curGiftbag,"button/daojishi")).setText(TimeLimitGiftbag.getTimeString());
       }
    }
}
