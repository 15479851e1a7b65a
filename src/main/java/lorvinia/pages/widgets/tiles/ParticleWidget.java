/*
 * Plays a particle effect once, drawn centred on the widget, and marks itself for removal when the
 * effect's animation finishes.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;

import lorvinia.models.MovableWidget;
import lorvinia.pages.widgets.tiles.skins.ParticleTileSkin;

/**
 * A one-shot particle effect (pick-up sparkle) centred on the widget; removes itself when done.
 */
public class ParticleWidget extends TileWidget implements MovableWidget {

    public ParticleWidget(String particlePath) {
        // This constructor has no tile and does not call initMapAttrs, so it builds no collision
        // or body.
        super((TiledMapTile) null);
        ParticleTileSkin skin = new ParticleTileSkin(particlePath) {
            @Override
            protected void onAnimationFinished() {
                shouldRemove(true);
            }
        };
        skin.reset();
        this.skin = skin;
        setSize(skin.getWidth(), skin.getHeight());
        // Keeps acting off camera, so the effect still runs to its end and removes itself.
        actionAlways = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (skin != null && isVisible() && !shouldRemove) {
            skin.draw(batch, getX() + getWidth() / 2, getY() + getHeight() / 2, 0, parentAlpha, 1);
        }
    }
}
