package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.utils.Align;

import lorvinia.models.MovableWidget;
import lorvinia.pages.listeners.OnMonsterBulletListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.utils.MapUtil;
import lorvinia.utils.SoundUtil;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * A monster's or boss's shot (cannon shell, lava ball, falling star). It flies with the velocity
 * it is given (no gravity unless setGravityScale), disappears on terrain or on the role (the logic
 * layer decides hurt or bounce), tells its listener, and then yields its hit effect once.
 */
public class MonsterBulletWidget extends TileWidget implements MovableWidget {

    private boolean active = true;
    // boss 炮弹: a cannon blast when it bursts
    private boolean boss;
    // 击中效果: animation name in the "object" PSD, e.g. "bao"
    private String hitEffect;
    private OnMonsterBulletListener listener;
    private Vector2 hitPoint;

    public MonsterBulletWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body = Box2dWorld.createPolygonBody(localPolygon(collision), BodyDef.BodyType.DynamicBody, 0.1f, 0);
        body.setGravityScale(0);
        body.setBullet(true);
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        // Category 16 (inside the role's mask 0xFF); it meets terrain, bricks and the role, never
        // air walls (4), monsters (8), other shots, items or obstacles.
        return filter(16, 0xFF & ~(4 | 8 | 16), 0);
    }

    @Override
    public void act(float delta) {
        if (body != null && active) {
            updatePositionFromBody();
            // Out of the map (fallen below it or gone sideways): removed without an effect.
            MapData map = MapData.getInstance();
            if (getY() + getHeight() < 0 || getX() + getWidth() < 0 || (map != null && getX() > map.getMapWidth())) {
                active = false;
                shouldRemove(true);
            }
        }
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (active) {
            super.draw(batch, parentAlpha);
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Stops the shot. The listener may answer true to say it took care of it: then no hit effect
     * is shown and the shot is removed at once.
     */
    public void doDisappear() {
        if (!active) {
            return;
        }
        active = false;
        if (body != null) {
            body.setLinearVelocity(0, 0);
            body.setGravityScale(0);
        }
        SoundUtil.playSound(boss ? "sounds/dapao.ogg" : "sounds/bullethit.ogg");
        boolean handled = listener != null && listener.onDisappear(this);
        if (handled || hitEffect == null) {
            shouldRemove(true);
        }
    }

    public void doHit(Contact contact) {
        hitPoint = new Vector2(Box2dWorld.getContactPoint(contact));
    }

    /**
     * The burst effect, once, after the shot disappeared; the shot is then removed.
     */
    public PsdAnimateWidget getHitEffect() {
        if (active || shouldRemove() || hitEffect == null) {
            return null;
        }
        shouldRemove(true);
        if (hitPoint == null) {
            hitPoint = new Vector2(getX(Align.center), getY(Align.center));
        }
        PsdAnimateWidget effect = new PsdAnimateWidget(MapUtil.translate("object", hitEffect));
        effect.setPosition(hitPoint.x, hitPoint.y, Align.center);
        return effect;
    }

    public void setHitEffect(String hitEffect) {
        this.hitEffect = hitEffect;
    }

    public void setListener(OnMonsterBulletListener listener) {
        this.listener = listener;
    }

    public void setBoss(boolean boss) {
        this.boss = boss;
    }
}
