package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;

import lorvinia.configs.GameConfig;
import lorvinia.game.gt.SoundString;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.skins.AnimateTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * The role's bullet: an image flying straight, without gravity, at speed m/s (the sign gives the
 * direction). Its body is a sensor in the role's group, so it never pushes anything nor touches
 * the role. A hit leaves one hit effect; the bullet is gone once it is out of view or has hit.
 */
public class BulletWidget extends TileWidget implements MovableWidget {
    private static final ObjectMap<String, Texture> textures = new ObjectMap<String, Texture>();

    private final float speed;
    private boolean active = true;
    private PsdAnimateWidget hitEffect;
    private boolean hitEffectTaken;

    public BulletWidget(String skinPath, float speed) {
        super((TiledMapTile) null);
        this.speed = speed;
        Texture texture = textures.get(skinPath);
        if (texture == null) {
            texture = new Texture(Gdx.files.internal(skinPath));
            textures.put(skinPath, texture);
        }
        skin = new AnimateTileSkin(AnimateTileSkin.fromRegion(new TextureRegion(texture), skinPath));
        ((AnimateTileSkin) skin).setScaleSupport(true);
        ((AnimateTileSkin) skin).setOriginCenter(true);
        setSize(texture.getWidth(), texture.getHeight());
        setOrigin(Align.center);
        // Facing left: drawn mirrored.
        if (speed < 0) setScaleX(-1);
        actionAlways = true;
    }

    @Override
    protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        collision = new Collision(getWidth(), getHeight());
    }

    @Override
    protected Body onCreateBody(Collision collision) {
        Body body = Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.DynamicBody, 0.1f, 0);
        body.setGravityScale(0);
        body.setBullet(true);
        body.setLinearVelocity(speed, 0);
        return body;
    }

    @Override
    protected Filter onCreateBodyFilterData() {
        return filter(CAT_BULLET, 0xFFFF, -1);
    }

    @Override
    protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        // The image skin is made in the constructor.
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Stops and hides the bullet; it is removed once its hit effect has been taken.
     */
    public void doDisappear() {
        if (!active) return;
        active = false;
        setVisible(false);
        destroyBody();
    }

    /**
     * Makes the hit effect at the contact point (or the bullet's front).
     */
    public void doHit(Contact contact) {
        if (hitEffect != null || hitEffectTaken) return;
        SoundString.playSound("sounds/bullethit.ogg");
        float x = speed > 0 ? getRight() : getX(), y = getY(Align.center);
        if (contact != null) {
            WorldManifold manifold = contact.getWorldManifold();
            if (manifold.getNumberOfContactPoints() > 0) {
                x = Box2dWorld.metre2pix(manifold.getPoints()[0].x);
                y = Box2dWorld.metre2pix(manifold.getPoints()[0].y);
            }
        }
        try {
            PsdAnimation animation = MapUtil.translate("object", "bullethit");
            animation.animation.setPlayMode(Animation.PlayMode.NORMAL);
            if (animation.length > 0) animation.setDuration(GameConfig.ROLE_BULLET_EFFECT);
            hitEffect = new PsdAnimateWidget(animation);
            hitEffect.setPosition(x, y, Align.center);
        } catch (Exception e) {
            hitEffectTaken = true;
        }
    }

    /**
     * The hit effect, handed out once.
     */
    public PsdAnimateWidget getHitEffect() {
        PsdAnimateWidget effect = hitEffect;
        if (effect != null) {
            hitEffect = null;
            hitEffectTaken = true;
        }
        return effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            updatePositionFromBody();
            MapData map = MapData.getInstance();
            Rectangle view = map == null ? null : map.getViewBounds();
            if (view != null && (getRight() < view.x - 100 || getX() > view.x + view.width + 100)) {
                doDisappear();
            }
        } else if (hitEffect == null && !shouldRemove) {
            shouldRemove(true);
        }
    }

    @Override
    public boolean isMoving() {
        return active;
    }
}
