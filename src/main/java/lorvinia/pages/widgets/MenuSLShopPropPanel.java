/*
 * Fills the prop shop tab with a scrollable list of item widgets, one per Config.items entry. The
 * list is stacked vertically with 8 pixels between rows, wrapped in a ScrollPane with overscroll
 * off, and swapped in for the child actor named sc.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import psd.reflect.PsdGroup;

import lorvinia.configs.Config;
import lorvinia.pages.listeners.OnMenuListener;
import lorvinia.utils.Superm3DialogAdapter;

public class MenuSLShopPropPanel extends MenuSLShopBasePanel {

    OnMenuListener onMenuListener;
    public MenuSLShopPropPanel(Superm3DialogAdapter adapter, PsdGroup slGroup,
                               String path, String type,  OnMenuListener onMenuListener) {
        super(adapter, slGroup, path, type);
        this.onMenuListener = onMenuListener;
        doCreate();
    }


    private void doCreate() {
        VerticalGroup vg = new VerticalGroup();
        vg.space(8);
        for (Config.Item item : Config.items) {
            MenuItemWidget widget = new MenuItemWidget(item,onMenuListener);
            // Each widget is added through Superm3DialogAdapter.reflect, not directly.
            vg.addActor(Superm3DialogAdapter.reflect(widget));
        }

        // pack sizes the group to its children before the ScrollPane measures it.
        vg.pack();
        ScrollPane scrollPane = new ScrollPane(vg);
        scrollPane.setOverscroll(false,false);
        scrollPane.layout();
        Actor header = scrollPane;
        Actor actor = findActor("sc");
        // Through replace, the ScrollPane takes the sc actor's bounds, name and draw position, and
        // sc is removed.
        replace(actor, header);
    }

}
