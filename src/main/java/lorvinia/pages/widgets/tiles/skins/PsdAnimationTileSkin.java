package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;

import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.utils.PsdAnimation;
import lorvinia.utils.PsdAnimationArray;

/**
 * A set of named PSD frame animations (idle, run, ...) of which one plays. Drawn from the bottom
 * centre; scale pivots at the feet; flipX mirrors.
 */
public class PsdAnimationTileSkin extends TileSkin {
    private final PsdAnimationArray animations;
    private PsdAnimation current;
    private String playKey;
    private float stateTime;
    private float scale = 1;
    private boolean flipX;
    private OnPlayOnceListener onceListener;
    private float onceDuration;

    public PsdAnimationTileSkin(PsdAnimationArray animations) {
        this.animations = animations;
        if (animations.size > 0) {
            current = animations.first();
            playKey = current.name;
        }
    }

    /**
     * Switches to the animation (from its first frame) unless it is already playing. An unknown
     * key keeps the current one.
     */
    public void play(String key) {
        if (key == null || key.equals(playKey) && onceListener == null) return;
        PsdAnimation animation = animations.get(key);
        if (animation == null) return;
        current = animation;
        playKey = key;
        stateTime = 0;
        onceListener = null;
    }

    /**
     * Plays the animation once from its first frame and holds the last frame; the listener's
     * onComplete runs when it has played.
     *
     * @return the duration in seconds
     */
    public float playOnce(String key, OnPlayOnceListener listener) {
        PsdAnimation animation = key == null ? null : animations.get(key);
        if (animation == null) {
            // Nothing to show: complete on the next act.
            onceListener = listener;
            onceDuration = 0;
            stateTime = 0;
            return 0;
        }
        current = animation;
        playKey = key;
        stateTime = 0;
        onceListener = listener;
        onceDuration = animation.animation.getFrameDuration() * animation.animation.getKeyFrames().length;
        return onceDuration;
    }

    public String getPlayKey() {
        return playKey;
    }

    public PsdAnimation getAnimation() {
        return current;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean getFlipX() {
        return flipX;
    }

    @Override
    public void act(float delta) {
        stateTime += delta;
        if (onceListener != null && stateTime >= onceDuration) {
            OnPlayOnceListener listener = onceListener;
            onceListener = null;
            if (!listener.isComplete()) {
                listener.setComplete(true);
                listener.onComplete(owner);
            }
        }
    }

    private float frameTime() {
        if (current == null) return 0;
        // A play-once holds its last frame whatever the play mode.
        if (onceListener != null || current.animation.getPlayMode() == Animation.PlayMode.NORMAL) {
            return Math.min(stateTime, current.animation.getAnimationDuration() - 0.0001f);
        }
        return stateTime;
    }

    /**
     * Bottom centre at x, y.
     */
    public void draw(Batch batch, float x, float y, float rotation, Color color) {
        drawAt(batch, x, y, rotation, color.a, scale, color.r, color.g, color.b);
    }

    @Override
    public void draw(Batch batch, float x, float y, float rotation, float alpha, float scale) {
        drawAt(batch, x, y, rotation, alpha, this.scale * scale, 1, 1, 1);
    }

    /**
     * A see-through copy of the current frame (shadow trail), alphaFactor 0..1.
     */
    public void drawN(Batch batch, float x, float y, float alphaFactor) {
        drawAt(batch, x, y, 0, 0.5f * alphaFactor, scale, 1, 1, 1);
    }

    private void drawAt(Batch batch, float x, float y, float rotation, float alpha, float s, float r, float g, float b) {
        if (current == null) return;
        float w = getRawWidth();
        AnimateTileSkin.drawFrame(batch, current, frameTime(), x - w / 2, y, flipX, w / 2, 0, rotation, s, alpha, r, g, b);
    }

    private float getRawWidth() {
        if (current == null) return 0;
        if (current.width > 0) return current.width;
        Object frame = current.animation.getKeyFrame(0);
        return frame instanceof com.badlogic.gdx.graphics.g2d.TextureRegion
                ? ((com.badlogic.gdx.graphics.g2d.TextureRegion) frame).getRegionWidth() : 0;
    }

    @Override
    public float getWidth() {
        return getRawWidth() * scale;
    }

    @Override
    public float getHeight() {
        return current == null ? 0 : current.height * scale;
    }

    @Override
    public void reset() {
        stateTime = 0;
    }
}
