/*
 * Shows the Config.items list in a scroll pane, a "button" that starts a level when a tmx path was
 * given, and a reward-video button. The video reward grows with ShopMenuRecord.count. doCreate
 * loads ShopMenuRecord before updateYesButton reads it. After each reward the record is advanced,
 * saved and the button refreshed, which keeps the button state in step with the stored count.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import sdk.gamelg.GameUse;

import lorvinia.configs.Config;
import lorvinia.game.gt.GT;
import lorvinia.pages.GameLoadingPage;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.widgets.MenuItemWidget;
import lorvinia.records.ShopMenuRecord;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameprop.json")
public class MenuItemListDialog extends Superm3DialogAdapter {
    private String tmxPath;
    boolean isBoss;
    private OnMenuListener onMenuListener;


    /**
     * Used when the dialog precedes a level: the path and boss flag are later handed to
     * GameLoadingPage, and auto-close is turned off.
     */
    public MenuItemListDialog(String tmxPath, boolean isBoss, OnMenuListener onMenuListener) {
        this.tmxPath = tmxPath;
        this.isBoss = isBoss;
        this.onMenuListener = onMenuListener;
        setAutoClose(false);
    }

    /**
     * Leaves tmxPath null and isBoss false, so "button" is hidden and goOn does nothing.
     */
    public MenuItemListDialog(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }



    public void pulseYesButton(){
        // Loops forever, shrinking to 0.8 over 0.7 s and growing back to 1 over 0.7 s, a 1.4 s
        // cycle.
        RepeatAction action=Actions.forever(Actions.sequence(Actions.scaleTo(0.8f,0.8f,0.7f),Actions.scaleTo(1,1,0.7f)));
        findActor("yesbutton").addAction(action);
    }

    @Override
    protected void doCreate(PsdGroup group) {
        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");

        initButtonStyle("button");

        // Scene2d scales about the origin, which defaults to the bottom-left corner, so centring
        // it makes the button pulse in place.
        findActor("go/yesbutton").setOrigin(findActor("go/yesbutton").getWidth()/2,findActor("go/yesbutton").getHeight()/2);
        findActor("go/yesbutton").addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                goYesButton();
            }
        });
        pulseYesButton();

        VerticalGroup itemList = new VerticalGroup();
        itemList.space(8);
        for (Config.Item item : Config.items) {
            itemList.addActor(reflect(new MenuItemWidget(item, onMenuListener)));
        }
        // Packing sizes the group to its children, giving the ScrollPane its scrollable extent.
        itemList.pack();

        // Keeps the "zhedang" actor from taking touches.
        findActor("zhedang").setTouchable(Touchable.disabled);

        ScrollPane pane = new ScrollPane(itemList);
        pane.setOverscroll(false, false);
        pane.layout();
        // The pane is put where the "sc" actor was.
        replace(findActor("sc"), pane);

        findActor("button").addAction(GT.foreverScale(0.8f, 0.3f));
        // Hidden when the dialog was opened without a level path.
        findActor("button").setVisible(tmxPath != null);

        // Must run before updateYesButton, which reads count and canPlay.
        ShopMenuRecord.load();
        updateYesButton();
    }

    private final void goYesButton() {
        if (ShopMenuRecord.canPlay()) {
            GameUse.playVideo(new GameUse.VideoListener() {
                @Override
                public void onreward() {
                    // Reward tiers: count 0 gives 50 gold, 1 gives 100 and 2 gives 200. A count
                    // above 2 grants nothing but is still recorded.
                    if(ShopMenuRecord.count==0){
                        UserData.gold(50);
                        GameUse.AdjustData(3);
                        showDialog( new GameDiamondsjinbiDialog(50) );
                    }else if(ShopMenuRecord.count<=1){
                        UserData.gold(100);
                        GameUse.AdjustData(4);
                        showDialog( new GameDiamondsjinbiDialog(100) );
                    }else if (ShopMenuRecord.count<=2){
                        UserData.gold(200);
                        GameUse.AdjustData(5);
                        showDialog( new GameDiamondsjinbiDialog(200) );
                    }
                    // Notifies first, then advances and saves the record, then refreshes the
                    // button, which may now switch to "nobutton".
                    onMenuListener.onUpdateGold();
                    ShopMenuRecord.playOnce();
                    ShopMenuRecord.save();
                    updateYesButton();
                }
            }, "main");
        }
    }

    private final void updateYesButton() {
        findActor("go/lv1").setVisible(false);
        findActor("go/lv2").setVisible(false);
        findActor("go/lv3").setVisible(false);
        // Both the record's limit and video availability must allow a play. lv1 to lv3 mirror the
        // reward tiers of goYesButton, and AdjustData 0 to 2 pair with 3 to 5 there.
        if (ShopMenuRecord.canPlay() && GameUse.iscanPlayVideo("main")) {
            findActor("go/nobutton").setVisible(false);
            findActor("go/yesbutton").setVisible(true);
            if(ShopMenuRecord.count==0){
                findActor("go/lv1").setVisible(true);
                GameUse.AdjustData(0);
            }else if(ShopMenuRecord.count<=1){
                findActor("go/lv2").setVisible(true);
                GameUse.AdjustData(1);
            }else if (ShopMenuRecord.count<=2){
                findActor("go/lv3").setVisible(true);
                GameUse.AdjustData(2);
            }
        } else {
            findActor("go/yesbutton").setVisible(false);
            findActor("go/nobutton").setVisible(true);

        }
    }

    /**
     * Runs for the "button" actor named in its annotation.
     */
    @PsdAn("button")
    private final void goOn() {

        // A null path, from the second constructor, makes the click a no-op.
        if (tmxPath != null) {
            this.show(new GameLoadingPage(tmxPath, isBoss));
        }
    }
}
