/*
 * Shows an item-received panel: only the icon for the given item id is visible, image481 spins
 * behind it, and the panel closes itself after 3 seconds or through its button.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import lorvinia.game.gt.GT;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameitempropobtain.json")
public class GamePropReceiveDialog extends Superm3DialogAdapter {
    String itemId;

    public GamePropReceiveDialog(String itemId) {
        this.itemId = itemId;
        setAutoClose(false);
    }

    @Override
    protected void doCreate(PsdGroup pg) {
        super.doCreate(pg);
        initGroupButton("button/image124", "button/image125");
        setCloseButton("button");
        // Maps item ids to icon actors. Each icon is visible only when itemId equals its key, so
        // an id that matches no key leaves all four hidden.
        Map<String, String> iconByItem = new HashMap<String, String>();
        iconByItem.put("ITEM_LIFE", "RoleIcom");
        iconByItem.put("ITME_BULLET", "BulletIcom");
        iconByItem.put("ITME_MAGNET", "MagentIcom");
        iconByItem.put("ITME_RECORD", "CrossIcom");
        Set<String> items = iconByItem.keySet();
        for (String name : items) {
            findActor(iconByItem.get(name)).setVisible(itemId.equals(name));
        }
        PsdImage image = findActor("image481");
        // A centred origin makes the endless rotation spin the image in place.
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setAlign(Align.center);
        image.addAction(GT.rotationForever(4));
        // The delay is added to the dialog itself, so it closes 3 seconds after doCreate even
        // without a tap.
        addAction(Actions.delay(3, Actions.run(new Runnable() {
            @Override
            public void run() {
                close();
            }
        })));
    }

}
