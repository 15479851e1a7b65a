/*
 * Builds a shop dialog with five offers that each trade a dollar price for diamonds. It fills each
 * offer's labels from ShopConfig's dollar-to-diamond list by position and wires the offer's button
 * to doByDiamond. In debug mode a click grants the diamonds at once. Otherwise the diamonds are
 * credited only when the payment reports payOk. The "image197" actor is hidden whenever GameUse
 * reports no-ads, both at creation and after every purchase.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;
import sdk.gamelg.Pay;
import sdk.gamelg.Payable;

import lorvinia.configs.ShopConfig;
import lorvinia.game.gt.GT;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamediamshop.json")
public class MenuByDiamondDialog extends Superm3DialogAdapter {

    OnUserDataChangeListener onUserDataChangeListener;

    public MenuByDiamondDialog(OnUserDataChangeListener onUserDataChangeListener) {
        this.onUserDataChangeListener = onUserDataChangeListener;
    }

    @Override
    protected void doCreate(PsdGroup group) {
        if(GameUse.isNoAD()) {
            findActor("image197").setVisible(false);
        }
        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");

        // Group position i matches list index i, so the dollar-to-diamond list must hold at least
        // five entries or get(i) fails.
        String[] groups = new String[]{"zu1", "zu2", "zu3", "zu4", "zu5"};

        for (int i = 0; i < groups.length; i++) {
            String prefix = groups[i];
            ShopConfig.DollarToDiamond dollarToDiamond = ShopConfig.getDollarToDiamond().get(i);
            ((FntWidget) findActor(prefix + "/shuliang/afntgame")).setText(dollarToDiamond.diamond);
            ((FntWidget) findActor(prefix + "/button/afntgame")).setText("$ " + dollarToDiamond.dollar);
            Actor actor = findActor(prefix + "/button");
            initGroupButton(prefix + "/button/image35", prefix + "/button/image36");
            // Copies the loop index into an effectively final local so the listener can capture
            // it; it is also the product id passed to Pay.pay.
            int ID = i;
            actor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    doByDiamond(ID, dollarToDiamond);
                }
            });
        }
    }

    protected void doByDiamond(int index, ShopConfig.DollarToDiamond dollarToDiamond) {
        if (GT.DeBug) {
            // The debug path credits money and diamonds without Pay and without the GameUse.pay
            // report.
            GameUse.addMoney(dollarToDiamond.dollar);
            if(GameUse.isNoAD()) {
                findActor("image197").setVisible(false);
            }
            UserData.diamond(dollarToDiamond.diamond);
            onUserDataChangeListener.onDiamondChange();
        } else {
            // Runs before the payment starts, whatever its outcome.
            GameUse.setResumeAdOffNextTime();
            Pay.pay(index, new Payable.PayResultsListening() {
                @Override
                public void payOk(int id) {
                    GameUse.addMoney(dollarToDiamond.dollar);
                    if(GameUse.isNoAD()) {
                        findActor("image197").setVisible(false);
                    }
                    GameUse.pay(dollarToDiamond.dollar, dollarToDiamond.diamond);
                    // Diamonds are added before the listener is told, so onDiamondChange reads the
                    // new balance.
                    UserData.diamond(dollarToDiamond.diamond);
                    onUserDataChangeListener.onDiamondChange();
                }

                @Override
                public void payFail(int id) {

                }
            });
        }
    }
}
