/*
 * Shows a short result panel with the level label, remaining life and gold, then closes itself 1.5
 * seconds after it is built, with no buttons.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/PsGameDropDie.json")
public class GameInDropDialog extends Superm3DialogAdapter {
    String tmxPath;
    int life;
    int gold;

    public GameInDropDialog(String tmxPath, int life, int gold) {
        this.tmxPath = tmxPath;
        this.life = life;
        this.gold = gold;
    }

    @Override
    protected void doCreate(PsdGroup data) {
        // The level path must begin with two integers joined by "_"; for example, "2_10" is shown
        // as "02-10".
        String parts[] = tmxPath.split("_");
        int chapter = Integer.parseInt(parts[0]);
        int stage = Integer.parseInt(parts[1]);
        ((FntWidget) findActor("56")).setText(addZero(chapter) + "-" + addZero(stage));
        ((FntWidget) findActor("ming")).setText(life);
        ((FntWidget) findActor("jinbi")).setText(gold);
        // Returning true ends the action after its first call, so close runs once.
        data.addAction(Actions.delay(1.5f, new Action() {
            @Override
            public boolean act(float v) {
                close();
                return true;
            }
        }));
    }

    private final String addZero(int i) {
        if (i > 9) {
            return "" + i;
        }
        return "0" + i;
    }


}
