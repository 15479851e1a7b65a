package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.TileAttr;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimation;

/**
 * One frame animation drawn from its bottom-left corner: a PSD animation, the frames of a Tiled
 * animated tile, a static tile image, or the attribute form fs{path:name,t:seconds[,psd:folder]}
 * (PSD animation "name" of the PSD source "folder", default "object", one cycle in t seconds).
 */
public class AnimateTileSkin extends TileSkin {
    private PsdAnimation animation;
    private float stateTime;
    private boolean playing = true;
    /**
     * Cycles left before the animation stops on its last frame; 0 means endless.
     */
    private int loops;
    private boolean scaleSupport, originCenter;

    public AnimateTileSkin(PsdAnimation animation) {
        this.animation = animation;
    }

    public AnimateTileSkin(TiledMapTile tile, TileAttr attr) {
        if (attr != null && attr.has("fs")) {
            String psd = attr.get("fs.psd", String.class, "object");
            animation = MapUtil.translate(psd, attr.get("fs.path", String.class));
            float t = attr.get("fs.t", Float.class, 0f);
            if (t > 0 && animation.length > 0) animation.setDuration(t);
            animation.animation.setPlayMode(Animation.PlayMode.LOOP);
        } else if (tile != null) {
            animation = fromTile(tile);
        }
    }

    /**
     * One image as a one-frame animation.
     */
    public static PsdAnimation fromRegion(TextureRegion region, String name) {
        Array<Object> frames = new Array<Object>();
        frames.add(region);
        PsdAnimation animation = new PsdAnimation();
        animation.name = name;
        animation.length = 1;
        animation.width = region.getRegionWidth();
        animation.height = region.getRegionHeight();
        animation.delay = 1;
        animation.offsets = new Array<Vector2>();
        animation.animation = new Animation<Object>(1, frames, Animation.PlayMode.LOOP);
        return animation;
    }

    /**
     * A tile as an animation: the frames of an animated tile, or one frame.
     */
    public static PsdAnimation fromTile(TiledMapTile tile) {
        Array<Object> frames = new Array<Object>();
        float frameDuration = 0.1f;
        if (tile instanceof AnimatedTiledMapTile) {
            AnimatedTiledMapTile animated = (AnimatedTiledMapTile) tile;
            for (StaticTiledMapTile frame : animated.getFrameTiles()) {
                frames.add(frame.getTextureRegion());
            }
            int[] intervals = animated.getAnimationIntervals();
            if (intervals.length > 0 && intervals[0] > 0) frameDuration = intervals[0] / 1000f;
        } else {
            frames.add(tile.getTextureRegion());
        }
        PsdAnimation animation = new PsdAnimation();
        animation.name = String.valueOf(tile.getId());
        animation.length = frames.size;
        TextureRegion first = (TextureRegion) frames.first();
        animation.width = first.getRegionWidth();
        animation.height = first.getRegionHeight();
        animation.delay = frameDuration * frames.size;
        animation.offsets = new Array<Vector2>();
        animation.animation = new Animation<Object>(frameDuration, frames, Animation.PlayMode.LOOP);
        return animation;
    }

    /**
     * Starts from the first frame. loops &lt;= 0 plays endlessly, loops &gt; 0 plays that many
     * cycles, then stops on the last frame and calls onAnimationFinished.
     */
    public void play(int loops) {
        this.loops = Math.max(0, loops);
        stateTime = 0;
        playing = true;
    }

    /**
     * Stops on the first frame.
     */
    public void stop() {
        playing = false;
        stateTime = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public PsdAnimation getAnimation() {
        return animation;
    }

    /**
     * Called when a counted play has run its cycles.
     */
    protected void onAnimationFinished(PsdAnimation animation) {
        // Hook: the owner overrides it to hear about the end of a counted play.
    }

    @Override
    public void act(float delta) {
        if (!playing || animation == null) return;
        stateTime += delta;
        float cycle = animation.animation.getAnimationDuration();
        if (loops > 0 && cycle > 0 && stateTime >= cycle * loops) {
            stateTime = cycle * loops - 0.0001f;
            playing = false;
            onAnimationFinished(animation);
        } else if (loops == 0 && animation.animation.getPlayMode() == Animation.PlayMode.NORMAL
                && animation.animation.isAnimationFinished(stateTime)) {
            playing = false;
            onAnimationFinished(animation);
        }
    }

    public void setScaleSupport(boolean scaleSupport) {
        this.scaleSupport = scaleSupport;
    }

    public void setOriginCenter(boolean originCenter) {
        this.originCenter = originCenter;
    }

    @Override
    public void draw(Batch batch, float x, float y, float rotation, float alpha, float scale) {
        if (animation == null) return;
        float s = scaleSupport ? scale : 1;
        drawFrame(batch, animation, frameTime(), x, y, false, originCenter ? getWidth() / 2 : 0,
                originCenter ? getHeight() / 2 : 0, rotation, s, alpha, 1, 1, 1);
    }

    private float frameTime() {
        // A looping animation wraps by itself; a counted play wraps here.
        float cycle = animation.animation.getAnimationDuration();
        if (cycle > 0 && animation.animation.getPlayMode() != Animation.PlayMode.LOOP && loops > 0) {
            return stateTime % cycle;
        }
        return stateTime;
    }

    /**
     * Draws the current frame of a PSD-style animation whose canvas (width x height) has its
     * bottom-left corner at x, y; each frame sits at its offset inside the canvas (a Sprite frame
     * keeps its own size and colour). flipX mirrors inside the canvas. originX/originY
     * (canvas-relative) is the pivot of rotation and scale.
     */
    static void drawFrame(Batch batch, PsdAnimation animation, float time, float x, float y, boolean flipX,
                          float originX, float originY, float rotation, float scale, float alpha,
                          float r, float g, float b) {
        Object frame = animation.animation.getKeyFrame(time);
        if (!(frame instanceof TextureRegion)) return;
        TextureRegion region = (TextureRegion) frame;
        int index = animation.animation.getKeyFrameIndex(time);
        float w = region.getRegionWidth(), h = region.getRegionHeight();
        if (frame instanceof Sprite) {
            Sprite sprite = (Sprite) frame;
            w = sprite.getWidth();
            h = sprite.getHeight();
            Color c = sprite.getColor();
            r *= c.r;
            g *= c.g;
            b *= c.b;
            alpha *= c.a;
        }
        float canvasW = animation.width > 0 ? animation.width : w;
        float fx = 0, fy = 0;
        if (animation.offsets != null && index < animation.offsets.size && animation.offsets.get(index) != null) {
            fx = animation.offsets.get(index).x;
            fy = animation.offsets.get(index).y;
        }
        if (flipX) fx = canvasW - fx - w;
        float packed = batch.getPackedColor();
        batch.setColor(r, g, b, alpha);
        if (flipX || region.isFlipX() || region.isFlipY()) {
            Texture texture = region.getTexture();
            int srcX = Math.round(Math.min(region.getU(), region.getU2()) * texture.getWidth());
            int srcY = Math.round(Math.min(region.getV(), region.getV2()) * texture.getHeight());
            batch.draw(texture, x + fx, y + fy, originX - fx, originY - fy, w, h, scale, scale, rotation,
                    srcX, srcY, region.getRegionWidth(), region.getRegionHeight(), flipX != region.isFlipX(), region.isFlipY());
        } else {
            batch.draw(region, x + fx, y + fy, originX - fx, originY - fy, w, h, scale, scale, rotation);
        }
        batch.setPackedColor(packed);
    }

    @Override
    public float getWidth() {
        return animation == null ? 0 : animation.width;
    }

    @Override
    public float getHeight() {
        return animation == null ? 0 : animation.height;
    }

    @Override
    public void reset() {
        stateTime = 0;
    }
}
