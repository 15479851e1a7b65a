package lorvinia.pages.dialogs;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

/**
 * Tells the player that the chosen level cannot be played yet (its map file is missing). The
 * "guanbi" button, Back or a tap beside the panel closes it.
 */
@PsdAn("scenes/gameprompt.json")
public class GamePromptDialog extends Superm3DialogAdapter {

    @Override
    protected void doCreate(PsdGroup group) {
        setCloseButton("guanbi");
        initGroupButton("guanbi/image27", "guanbi/image28");
    }
}
