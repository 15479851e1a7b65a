/*
 * Pieces of a broken tile that split cuts from its image, each a small dynamic Box2D body launched
 * with its own velocity. Every frame act copies the body position to the actor, spins it and
 * counts down a fixed life, after which it fades and flags itself for removal. Draw renders the
 * image piece with the current alpha, so a chip needs no tile or skin.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * A piece of a broken brick or stone: flies off, bounces on the ground (the logic layer enables
 * only terrain contacts), spins, fades and removes itself.
 */
public class BrickChipWidget extends TileWidget implements MovableWidget {
    /**
     * A chip lives 1.2 s at full alpha, then fades for 0.3 s; it is flagged for removal 1.5 s
     * after it was made.
     */
    private static final float LIFE = 1.2f, FADE = 0.3f;

    private final TextureRegion region;
    private final float vx, vy;
    private float time;
    private final float spin;

    public BrickChipWidget(TextureRegion region, float x, float y, float vx, float vy) {
        super((TiledMapTile) null);
        this.region = region;
        this.vx = vx;
        this.vy = vy;
        // Degrees per second, up to one and a half turns either way, applied in act through
        // rotateBy.
        this.spin = MathUtils.random(-540f, 540f);
        // At least 4 x 4, so pieces of a tiny image still get a usable body.
        setSize(Math.max(4, region.getRegionWidth()), Math.max(4, region.getRegionHeight()));
        setOrigin(getWidth() / 2, getHeight() / 2);
        setPosition(x, y);
        actionAlways = true;
        initMapAttrs(null, null, null);
    }

    /**
     * Cuts a tile image into 2 x 2 chips flying apart from the tile at x, y.
     */
    public static void split(TextureRegion whole, float x, float y, Array<BrickChipWidget> out) {
        if (whole == null) return;
        // Integer halves: a 16 x 16 image gives four 8 x 8 chips, and a 17-pixel side also gives
        // 8, dropping the last row or column.
        int w = whole.getRegionWidth() / 2, h = whole.getRegionHeight() / 2;
        for (int i = 0; i < 4; i++) {
            // i 0 and 1 are the lower left and right chips, 2 and 3 the upper ones.
            int cx = i % 2, cy = i / 2;
            // Region y grows downwards, so the top row of the image is the upper chips.
            TextureRegion part = new TextureRegion(whole, cx * w, (1 - cy) * h, w, h);
            float vx = (cx == 0 ? -1 : 1) * MathUtils.random(1.0f, 2.0f);
            // Upper chips start faster upwards (5 to 6.5 against 3 to 4.5), so the pile bursts
            // apart; left chips move left, right chips right.
            float vy = (cy == 0 ? 3 : 5) + MathUtils.random(0f, 1.5f);
            out.add(new BrickChipWidget(part, x + cx * w, y + cy * h, vx, vy));
        }
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // A centred box 60% of the chip's size with a 20% margin, for example 1.6, 1.6, 4.8, 4.8
        // on an 8 x 8 chip.
        collision = new Collision(getWidth() * 0.2f, getHeight() * 0.2f, getWidth() * 0.6f, getHeight() * 0.6f);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body = Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.DynamicBody, 0.5f, 10, 0.5f);
        body.setLinearVelocity(vx, vy);
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        // The mask clears the chip bit, so chips never collide with one another.
        return filter(CAT_CHIP, 0xFFFF & ~CAT_CHIP, -1);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // A chip draws its piece of the image itself (see draw).
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Once flagged, the chip stops counting and following its body.
        if (shouldRemove) return;
        time += delta;
        updatePositionFromBody();
        rotateBy(spin * delta);
        if (time > LIFE) {
            // Alpha falls linearly: at time 1.35 it is 1 - 0.15 / 0.3 = 0.5.
            getColor().a = Math.max(0, 1 - (time - LIFE) / FADE);
            if (time > LIFE + FADE) {
                setVisible(false);
                shouldRemove(true);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!isVisible() || shouldRemove) return;
        // The batch colour is saved and restored so the tint does not carry into later draws.
        float packed = batch.getPackedColor();
        batch.setColor(1, 1, 1, getColor().a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        batch.setPackedColor(packed);
    }
}
