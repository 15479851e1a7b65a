/*
 * Holds one named animation's frame count, size, timing and per-frame offsets, together with the
 * libGDX Animation that plays it.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class PsdAnimation {
    /**
     * 帧数
     */
    public int length;
    /**
     * 宽高
     */
    public int width;
    public int height;
    /**
     * 延时
     */
    public float delay;
    /**
     * 偏移
     */
    public float ox;
    public float oy;
    /**
     * 名称
     */
    public String name;

    /**
     * 是否循环
     */
    public int loop;

    /**
     * 每一帧的偏移量
     */
    public Array<Vector2> offsets;

    /**
     * 动画
     */
    public Animation<Object> animation;

    /**
     * 逆向
     */
    public final void reverse() {
        // Frames and offsets are reversed together so each offset stays with its frame.
        Object[] keyFrames = animation.getKeyFrames();
        Array<Object> objects = new Array<Object>(keyFrames);
        objects.reverse();
        // The frame time and play mode are kept, including ones set by setDuration.
        animation = new Animation<Object>(animation.getFrameDuration(), objects, animation.getPlayMode());

        offsets.reverse();
    }

    /**
     * 动画时长
     */
    public final PsdAnimation setDuration(float duration) {
        // The total time is spread evenly over length frames, e.g. 1.2 seconds over 6 frames gives
        // 0.2 seconds per frame.
        animation.setFrameDuration(duration / length);
        return this;
    }

    @Override
    public String toString() {
        return name;
    }
}
