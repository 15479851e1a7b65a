package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

import lorvinia.models.MovableWidget;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.PsdAnimation;

/**
 * A one-shot effect (landing dust, hit flashes): plays its animation once, then asks to be
 * removed. No body.
 */
public class PsdAnimateWidget extends TileWidget implements MovableWidget {

    public PsdAnimateWidget(PsdAnimation animation) {
        super((TiledMapTile) null);
        AnimateTileSkin skin = new AnimateTileSkin(animation) {
            @Override
            protected void onAnimationFinished(PsdAnimation animation) {
                shouldRemove(true);
            }
        };
        skin.play(1);
        this.skin = skin;
        setSize(skin.getWidth(), skin.getHeight());
        actionAlways = true;
    }
}
