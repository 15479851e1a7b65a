/*
 * Runs a six-sector prize wheel. doCreate picks this spin's cost type from
 * LuckwheelConfig.luckTypes by RecordCount.luckCount and shows the matching button art. A click
 * pays with gold or a video, then runRoll advances the count, picks a random prize and spins the
 * wheel to land on that prize's sector. After the spin, reward credits items, diamonds and gold
 * and reveals the reward panel, which closes the dialog when clicked.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.configs.AdjustConfig;
import lorvinia.configs.LuckwheelConfig;
import lorvinia.game.gt.GT;
import lorvinia.game.gt.LoguoGT;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.pages.listeners.OnUserDataChangeListener;
import lorvinia.records.RecordCount;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameluckywheel.json")
public class MenuSLLuckwheelDialog extends Superm3DialogAdapter {

    /**
     * This flag is static, so it is shared by all instances; the constructor and a gold shortage reset it.
     * Each dialog therefore spins at most once, including when no video reward
     * arrives.
     */
    public static boolean isRolling = false;

    // angle of one wheel sector in degrees
    private final static int unit = 60;

    /**
     * Reward panel, hidden until a spin finishes.
     */
    private PsdGroup reward;

    LuckwheelConfig.LuckType type;

    private OnUserDataChangeListener onUserDataChangeListener;

    OnMenuListener onMenuListener;

    public MenuSLLuckwheelDialog(OnUserDataChangeListener onUserDataChangeListener,OnMenuListener onMenuListener) {
        this.onUserDataChangeListener = onUserDataChangeListener;
        this.onMenuListener = onMenuListener;
        isRolling = false;
    }

    @Override
    protected void doCreate(PsdGroup group) {

        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");

        // Must be assigned before createMask and showAnyClick, which both work on it.
        this.reward = findActor("reward");
        LoguoGT.createMask(reward);
        showAnyClick();
        reward.setVisible(false);


        Actor actor561=findActor("button/image561");
        Actor actor560=findActor("button/image560");

        // luckCount indexes luckTypes directly, so it must stay below that array's length.
        type = LuckwheelConfig.luckTypes[RecordCount.luckCount];
        if(type== LuckwheelConfig.LuckType.gold){
            actor561.setVisible(true);
            actor560.setVisible(false);
            AdjustConfig.AdjustData(141);
        }else if(type== LuckwheelConfig.LuckType.video){
            actor561.setVisible(false);
            actor560.setVisible(true);
            AdjustConfig.AdjustData(139);
        }

    }

    @PsdAn("button")
    public void onClickRun() {

        if (isRolling) {
            return;
        }
        isRolling = true;

        if (type == LuckwheelConfig.LuckType.gold) {
            AdjustConfig.AdjustData(142);
            // On a gold shortage, opens the gold shop and clears isRolling so the player can retry
            // after buying.
            if (UserData.getGold() < LuckwheelConfig.goldPrice) {
                onMenuListener.onOpenByGoldDialog();
                isRolling = false;
            } else {
                // Gold is deducted before the spin starts, so closing mid-spin does not refund it.
                UserData.gold(-LuckwheelConfig.goldPrice);
                onMenuListener.onUpdateGold();
                runRoll();
            }
        } else if (type == LuckwheelConfig.LuckType.video) {
            AdjustConfig.AdjustData(140);
            // Debug builds spin without a video.
            if (GT.DeBug) {
                runRoll();
            } else {
                GameUse.playVideo(new GameUse.VideoListener() {
                    @Override
                    public void onreward() {
                        runRoll();
                    }
                },"main");
            }
        }
    }

    private void runRoll() {
        // The count advances when the spin starts, so the next dialog uses the next cost type.
        RecordCount.addLuckCount();
        onMenuListener.onUpdateLuckBtn();
        PsdImage image = findActor("image472");
        // Rotation turns about the origin, so centring it spins the wheel around its middle.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setAlign(Align.center);
        LuckwheelConfig.LuckwheelItem item = LuckwheelConfig.luckwheelItems.random();
        // With identity false, indexOf compares by equals and returns the first match.
        final int luckIndex = LuckwheelConfig.luckwheelItems.indexOf(item, false);
        // Sector i is centred at -30 - 60i degrees. For luckIndex 2, angleBegin is -150 and the
        // random pick lies in -179..-121. Adding five turns gives 1621..1679, which keeps the stop
        // at least 1 degree inside the sector.
        float angleBegin = -30 - luckIndex * unit;
        float angle = MathUtils.random(angleBegin - 30 + 1, angleBegin + 30 - 1) + 360 * 5;
        // Rotating to -angle turns the wheel clockwise for angle/360 seconds, about 4.6 s for
        // 1650. sineOut slows it to a stop before reward runs.
        image.addAction(Actions.sequence(Actions.rotateTo(-angle, angle / 360f, Interpolation.sineOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                reward(item, luckIndex);
            }
        })));
    }

    public void reward(LuckwheelConfig.LuckwheelItem item, int luckIndex) {
        // Passes each of the prize's counts under its item key, then adds diamonds and gold and
        // notifies both listeners.
        UserData.SetItemCount("ITEM_LIFE", item.lifeCount);
        UserData.SetItemCount("ITME_BULLET", item.bulletCount);
        UserData.SetItemCount("ITME_MAGNET", item.magnetCount);
        UserData.SetItemCount("ITME_RECORD", item.recordCount);
        UserData.diamond(item.gem);
        UserData.gold(item.gold);
        onUserDataChangeListener.onDiamondChange();
        onUserDataChangeListener.onGoldChange();

        showRewardItem(luckIndex);
    }

    private void showRewardItem(int rewardIndex) {

        reward.setVisible(true);

        PsdImage goldParticle = findActor("reward/image481");
        goldParticle.setOrigin(goldParticle.getWidth() / 2, goldParticle.getHeight() / 2);
        goldParticle.setAlign(Align.center);
        goldParticle.setTouchable(Touchable.disabled);
        goldParticle.addAction(GT.rotationForever(5));

        // One image per sector, in luckwheelItems order; only the one at rewardIndex is shown.
        String[] childs = new String[]{"image475", "image476", "image477", "image478", "image479", "image480",};

        for (int i = 0; i < childs.length; i++) {
            findActor("reward/" + childs[i]).setVisible(rewardIndex == i);
        }
    }

    private void showAnyClick() {
        // A click on the actor created over the reward panel closes the dialog.
        Actor actor = LoguoGT.createAnyClick(reward);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
    }
}
