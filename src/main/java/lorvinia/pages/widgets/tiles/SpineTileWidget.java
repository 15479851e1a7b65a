/*
 * A tile widget drawn with a Spine skin anchored to the bottom centre of its physics body, so the
 * skeleton follows the body's position and rotation. onInitCollision computes that anchor in
 * body-local metres. onInitTileSkin installs a Spine skin when the tile's "skin" attribute has a
 * "spine" entry. The facing and animation methods cast the skin to SpineTileSkin, so they need
 * that skin type. Facing is stored as the skin's horizontal flip: flipped means right.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import lorvinia.models.Direction;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * SPINE Widget<br/>
 * body 基准点在底部
 */
public class SpineTileWidget extends TileWidget {
    /**
     * body 基准点在底部中间
     */
    private Vector2 bodyBottom;

    public SpineTileWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        super.onInitCollision(attrMap, tile, map);

        Rectangle rect = this.getCollision().getPolygon().getBoundingRectangle();
        // The anchor sits at half the polygon's bounding width on the body's local x axis and at
        // local y 0. For a 64 px wide shape it is (pix2metre(32), 0).
        this.bodyBottom = new Vector2(Box2dWorld.pix2metre(rect.width / 2), 0);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // The skin path is "spines/" plus spine.path. When a skin attribute exists but has no
        // spine entry, neither branch runs, so the skin is left unchanged.
        if (attrMap != null && attrMap.getAttr("skin") != null) {
            TileAttr skinAttr = attrMap.getAttr("skin");
            if (skinAttr.has("spine")) {
                skin = new SpineTileSkin("spines/" + (String) skinAttr.get("spine.path", String.class));
            }
        } else {
            super.onInitTileSkin(attrMap, tile, map);
        }
    }

    /**
     * 面向
     */
    public void face(Direction d) {
        ((SpineTileSkin) this.getSkin()).setFlipX(d == Direction.right);
    }

    /**
     * 获取正在面向的方向
     */
    public final Direction getFace() {
        // An unflipped skin counts as facing left.
        return !((SpineTileSkin) this.getSkin()).getFlipX() ? Direction.left : Direction.right;
    }

    /**
     * 当前动画是否是某个key
     *
     * @param key 动画key
     * @return true 是
     */
    public boolean isPlaying(String key) {
        // The key must not be null, since equals is called on it.
        return key.equals(((SpineTileSkin) this.getSkin()).getPlayKey());
    }

    /**
     * 开始动画
     *
     * @param key 动画 key
     * @return 是否有效的 key
     */
    public boolean play(String key) {
        return ((SpineTileSkin) this.getSkin()).play(key);
    }

    /**
     * 播放一次
     *
     * @param key      动画key
     * @param listener 完成时的回调
     * @return 播放时间
     */
    public float playOnce(String key, OnPlayOnceListener listener) {
        SpineTileSkin skin = (SpineTileSkin) this.getSkin();
        // Returns the animation's duration, or 0 when there is no skin.
        if (skin != null) {
            return skin.playOnce(key, listener);
        }
        return 0;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Without both a skin and a body, nothing is drawn, not even debug output.
        if (skin != null && body != null) {
            // The local anchor becomes a world point in metres and is then converted in place to
            // pixels.
            Vector2 bottomPoint = body.getWorldPoint(bodyBottom);
            Box2dWorld.metre2pix(bottomPoint);
            SpineTileSkin skin = (SpineTileSkin) this.getSkin();
            // The rotation is negated when flipped, because mirroring the skeleton reverses the
            // sense of its rotation.
            if (skin.getFlipX()) {
                skin.draw(batch, bottomPoint.x, bottomPoint.y, -this.getRotation(), this.getColor().a, this.getScaleX());
            } else {
                skin.draw(batch, bottomPoint.x, bottomPoint.y, this.getRotation(), this.getColor().a, this.getScaleX());
            }
            onDrawDebug(batch, alpha);
        }
    }

}
