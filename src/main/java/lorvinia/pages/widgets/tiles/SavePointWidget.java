/*
 * A save-point tile that plays its animated skin while switched on and stops it when switched off.
 * It also keeps a map cell position and can be hidden and then shown again with a fade and
 * scale-in. Its constructors cover different placements, and the no-argument one builds its own
 * skin. onInitCollision builds a fallback collision and body when the parent leaves none, and
 * onInitTileSkin starts victory points playing at once. hide() zeroes alpha and scale and disables
 * the body, so show() has something to grow from and only re-enables the body once its 0.75 s
 * animation is over.
 */
package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.PsdAnimation;

/**
 * 动画存点
 */
public class SavePointWidget extends AnimationTileWidget implements MovableWidget {
    private int mx, my;
    private boolean isOn;
    private boolean isVictory;
    /**
     * 是否生效
     */
    private boolean active = true;

    public SavePointWidget() {
        super(null);
        try {
            // The skin is an anonymous subclass so that its animation-finish callback is forwarded
            // to this widget. If construction throws, the exception is swallowed and skin keeps
            // whatever value it had, which is why setOn and draw check it for null.
            skin = new AnimateTileSkin(null, new TileAttr("fs{path:obj999,t:0.5}")) {
                @Override
                protected void onAnimationFinished(PsdAnimation animation) {
                    SavePointWidget.this.onAnimationFinished(animation);
                }
            };
        } catch (Exception ignore) {
        }
    }

    /**
     * Stores only the map cell and starts hidden; no size or skin is set here.
     */
    public SavePointWidget(int mx, int my) {
        super(null);
        setMapPosition(mx, my);
        setVisible(false);
    }

    public SavePointWidget(TiledMapTile tile) {
        super(tile);
    }

    /**
     * Copies pixel position and size from the rectangle and starts hidden.
     */
    public SavePointWidget(Rectangle bounds) {
        super(null);
        setPosition(bounds.x, bounds.y);
        setSize(bounds.getWidth(), bounds.getHeight());
        setVisible(false);
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        super.onInitCollision(attrMap, tile, map);

        // Runs only when the parent set no collision. It builds one the size of the widget,
        // applies the filter to every fixture, and sets this widget as the body's user data so
        // contact handling can map the body back to it.
        if (this.collision == null) {
            this.collision = new Collision(getWidth(), getHeight());
            this.body = onCreateBody(collision);
            if (this.body != null) {
                Filter filter = onCreateBodyFilterData();
                if (filter != null) {
                    for (Fixture fixture : body.getFixtureList()) {
                        fixture.setFilterData(filter);
                    }
                }
                body.setUserData(this);

                collision.getBoundary(tempRect);
            }
        }
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        super.onInitTileSkin(attrMap, tile, map);
        // Victory points scale around their centre and start playing as soon as the skin exists,
        // without waiting for setOn.
        if (this.isVictory) {
            getAnimateTileSkin().setScaleSupport(true);
            getAnimateTileSkin().setOriginCenter(true);
            // 立即开启
            getAnimateTileSkin().play(0);
        }
    }

    public final void setMapPosition(int mx, int my) {
        this.mx = mx;
        this.my = my;
    }

    public int getMx() {
        return mx;
    }

    public int getMy() {
        return my;
    }

    /**
     * The flag is stored even when there is no skin; only the skin's animation depends on the null
     * check.
     */
    public void setOn(boolean on) {
        this.isOn = on;
        if (skin != null) {
            if (on) {
                ((AnimateTileSkin) skin).play(-1);
            } else {
                ((AnimateTileSkin) skin).stop();
            }
        }
    }

    public boolean isOn() {
        return isOn;
    }

    public boolean isVictory() {
        return isVictory;
    }

    public void setVictory(boolean victory) {
        this.isVictory = victory;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (skin != null && isVisible()) {
            // Only the actor's own alpha and its X scale reach the skin; the batch alpha parameter
            // is not applied. Debug drawing runs even when the widget is invisible or has no skin.
            skin.draw(batch, getX(), getY(), getRotation(), getColor().a, getScaleX());
        }
        onDrawDebug(batch, alpha);
    }

    /**
     * 隐藏
     */
    public void hide() {
        // Alpha 0 and scale 0 are the starting values that show() animates from; the deactivated
        // body stops collisions while hidden.
        this.setVisible(false);
        if (body != null) {
            body.setActive(false);
        }
        this.setColor(1, 1, 1, 0);
        this.setScale(0f);
    }

    /**
     * 显示
     */
    public void show() {
        // The alpha and scale actions run in parallel over 0.75 s. The delayed action re-enables
        // the body after the same 0.75 s and returns true so it runs only once.
        this.setVisible(true);
        this.addAction(Actions.alpha(1f, 0.75f));
        this.addAction(Actions.scaleTo(1, 1, 0.75f, Interpolation.swingOut));
        this.addAction(Actions.delay(0.75f, new Action() {
            @Override
            public boolean act(float delta) {
                if (body != null) {
                    body.setActive(true);
                }
                return true;
            }
        }));
    }

    /**
     * This flag is independent of visibility and of body.setActive; here it is only stored and
     * read.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The MovableWidget hooks keep the save point still: no routing, zero force, never moving, and
     * drift sand is ignored.
     */
    @Override
    public void setRouting(Polyline boundary, MapObject obj, MapData map) {
    }

    @Override
    public float getForceX(float delta) {
        return 0;
    }

    @Override
    public float getForceY(float delta) {
        return 0;
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void setInDriftSand(SandDriftWidget driftSand, boolean submerged) {
    }
}
