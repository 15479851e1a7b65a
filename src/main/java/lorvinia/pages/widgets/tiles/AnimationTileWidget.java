package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;

import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.PsdAnimation;

/**
 * A tile drawn with an AnimateTileSkin (its fs skin attribute, Tiled frames or image) whose
 * counted plays report back through onAnimationFinished. setDrawing shows another animation for a
 * while; setDisable switches the body off.
 */
public class AnimationTileWidget extends TileWidget {
    private AnimateTileSkin drawing;
    private boolean disable;

    public AnimationTileWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr skinAttr = attrMap == null ? null : attrMap.getAttr("skin");
        if (skinAttr != null && skinAttr.has("spine")) {
            super.onInitTileSkin(attrMap, tile, map);
        } else if ((skinAttr != null && skinAttr.has("fs")) || tile != null) {
            skin = new AnimateTileSkin(tile, skinAttr != null && skinAttr.has("fs") ? skinAttr : null) {
                @Override
                protected void onAnimationFinished(PsdAnimation animation) {
                    AnimationTileWidget.this.onAnimationFinished(animation);
                }
            };
        }
    }

    /**
     * The skin as an AnimateTileSkin, or null if it is another kind.
     */
    public AnimateTileSkin getAnimateTileSkin() {
        return skin instanceof AnimateTileSkin ? (AnimateTileSkin) skin : null;
    }

    protected void onAnimationFinished(PsdAnimation animation) {
        // Hook for widgets that react to the end of a counted play (save points, effects).
    }

    /**
     * Draws this animation instead of the skin (played once, then the skin is back); null
     * restores the skin at once.
     */
    public void setDrawing(PsdAnimation animation) {
        if (animation == null) {
            drawing = null;
            return;
        }
        drawing = new AnimateTileSkin(animation) {
            @Override
            protected void onAnimationFinished(PsdAnimation animation) {
                drawing = null;
                AnimationTileWidget.this.onAnimationFinished(animation);
            }
        };
        drawing.play(1);
    }

    public boolean isDisable() {
        return disable;
    }

    /**
     * A disabled tile has no active body, so it touches nothing.
     */
    public void setDisable(boolean disable) {
        this.disable = disable;
        if (body != null) body.setActive(!disable);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (drawing != null) drawing.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (drawing != null && isVisible()) {
            drawing.draw(batch, getX(), getY(), getRotation(), getColor().a * parentAlpha, getScaleX());
            onDrawDebug(batch, parentAlpha);
            return;
        }
        super.draw(batch, parentAlpha);
    }
}
