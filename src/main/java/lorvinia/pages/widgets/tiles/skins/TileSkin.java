package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.g2d.Batch;

import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * Common base of the tile skins (Spine, PSD frame animations, tile animations, particles). A
 * TileWidget holds one and calls act and draw through this type.
 */
public abstract class TileSkin {
    /**
     * The widget drawing this skin (set by TileWidget), passed to play-once listeners; may be null.
     */
    protected TileWidget owner;

    public void setOwner(TileWidget owner) {
        this.owner = owner;
    }

    public void act(float delta) {
        // A still skin has nothing to advance; animated skins override this.
    }

    /**
     * Draws the skin. What x/y anchor means depends on the skin (bottom centre for Spine and PSD
     * role skins, bottom left for tile animations).
     */
    public abstract void draw(Batch batch, float x, float y, float rotation, float alpha, float scale);

    public abstract float getWidth();

    public abstract float getHeight();

    /**
     * Back to the first frame.
     */
    public void reset() {
    }
}
