/*
 * Shows the diamond amount of an online reward next to a chest spine. The dialog closes when the
 * spine's one-shot "zuanshi" animation completes, so that animation's length sets how long the
 * dialog stays open.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.Event;

import psd.lg0311.widget.FntWidget;
import psd.lg0311.widget.SpineWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.records.OnlineDiamond;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameonlinedialog.json")
public class GameOnlineDialog extends Superm3DialogAdapter {
    OnlineDiamond.Reward reward;

    public GameOnlineDialog(OnlineDiamond.Reward reward) {
        this.reward = reward;
    }

    @Override
    protected void doCreate(PsdGroup data) {
        ((FntWidget) findActor("onlinedialog/afntgame")).setText("+" + reward.diamond);
        // The "ad" actor only marks the spine's place; replace swaps it for the chest spine, which
        // is then nudged 1 unit left.
        final Actor placeholder = findActor("ad");
        SpineWidget spineWidget = new SpineWidget("spines/baoxiang.json", "spines/baoxiang.atlas");
        replace(placeholder, spineWidget);
        spineWidget.moveBy(-1, 0);
        // There is no timer: close depends entirely on onComplete firing.
        spineWidget.playOnce("zuanshi", new SpineWidget.OnPlayOnceListener() {
            @Override
            public void onComplete(SpineWidget spineWidget) {
                close();
            }

            @Override
            public void onEvent(SpineWidget spineWidget, Event event) {

            }
        });

    }


}
