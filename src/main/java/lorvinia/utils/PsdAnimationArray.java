/*
 * A list of PsdAnimation looked up by name, with chained setters that apply flip, scale, origin,
 * timing or play mode to every animation at once. The setters that work on frames treat every key
 * frame as a Sprite and change it in place.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

public class PsdAnimationArray extends Array<PsdAnimation> {
    boolean flipX;
    boolean flipY;

    protected PsdAnimationArray() {
        // Starts with room for two animations and grows as more are added.
        super(2);
    }

    public PsdAnimation get(String aniName) {
        for (int i = 0; i < size; i++) {
            PsdAnimation animation = get(i);
            // The first animation with a matching name is returned; a missing name gives null.
            if (aniName.equals(animation.name)) {
                return animation;
            }
        }
        return null;
    }

    public PsdAnimationArray setFlip(boolean flipX, boolean flipY) {
        this.flipX = flipX;
        this.flipY = flipY;
        for (int i = 0; i < size; i++) {
            Animation<Object> animation = get(i).animation;
            Object[] keyFrames = animation.getKeyFrames();
            for (Object frame : keyFrames) {
                Sprite sprite = (Sprite) frame;
                // Sprite.setFlip sets an absolute flip state, so a frame is changed only when it
                // differs from the wanted state, and calling setFlip twice with the same values
                // leaves the frames as they were.
                boolean _flipX = sprite.isFlipX() != flipX;
                boolean _flipY = sprite.isFlipY() != flipY;
                if (_flipX || _flipY) {
                    sprite.setFlip(flipX, flipY);
                }
            }
        }
        return this;
    }

    public PsdAnimationArray setScale(float scale) {
        for (int i = 0; i < size; i++) {
            Animation<Object> animation = get(i).animation;
            Object[] keyFrames = animation.getKeyFrames();
            for (Object frame : keyFrames) {
                Sprite sprite = (Sprite) frame;
                // The scale is the same on both axes.
                sprite.setScale(scale);
            }
        }
        return this;
    }

    public PsdAnimationArray setOrginBottom() {
        for (int i = 0; i < size; i++) {
            Animation<Object> animation = get(i).animation;
            Object[] keyFrames = animation.getKeyFrames();
            for (Object frame : keyFrames) {
                Sprite sprite = (Sprite) frame;
                // Puts the origin at the bottom centre, so scaling and rotation pivot on the base
                // of the frame.
                sprite.setOrigin(sprite.getWidth()/2, 0);
            }
        }
        return this;
    }

    /**
     * 动画时长和播放模式
     */
    public PsdAnimationArray set(String name, float duration, Animation.PlayMode playMode) {
        PsdAnimation animation = get(name);
        // An unknown name is ignored without any error.
        if (animation != null) {
            animation.setDuration(duration);
            animation.animation.setPlayMode(playMode);
        }
        return this;
    }

    /**
     * 动画时长
     */
    public PsdAnimationArray setDuration(float duration) {
        for (int i = 0; i < size; i++) {
            PsdAnimation animation = get(i);
            // Each animation gets the same total duration, so an animation with more frames shows
            // each frame for less time.
            animation.setDuration(duration);
        }
        return this;
    }
    /**
     * 播放模式
     */
    public PsdAnimationArray setPlayMode(Animation.PlayMode playMode) {
        for (int i = 0; i < size; i++) {
            PsdAnimation animation = get(i);
            animation.animation.setPlayMode(playMode);
        }
        return this;
    }

}
