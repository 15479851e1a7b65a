/*
 * Skeleton data is cached in a static map that all widgets share, while each widget has its own
 * skeleton and animation state. act advances the state by the frame time, and draw applies it to
 * the skeleton, centres the skeleton in the box and renders it with one shared renderer. Both play
 * and playOnce set track 0, so either one replaces whatever animation is running.
 */
package psd.lg0311.widget;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.HashMap;
import java.util.Map;

import psd.loaders.FileManage;

/**
 * A Spine (3.7) skeleton drawn at the centre of the widget's box. play loops an animation;
 * playOnce plays it once and reports its events and its end.
 */
public class SpineWidget extends Actor {
    public interface OnPlayOnceListener {
        void onEvent(SpineWidget widget, Event event);

        void onComplete(SpineWidget widget);
    }

    /**
     * Keyed by "json|atlas", so the same skeleton json used with another atlas gets its own data.
     */
    private static final Map<String, SkeletonData> DATA = new HashMap<String, SkeletonData>();
    private static SkeletonRenderer renderer;

    private final Skeleton skeleton;
    private final AnimationState state;
    private String playKey;

    public SpineWidget(String skeletonJson, String atlasPath) {
        // For example, "a.json" with "a.atlas" gives the key "a.json|a.atlas".
        String key = skeletonJson + "|" + atlasPath;
        SkeletonData data = DATA.get(key);
        // the atlas may have been released (FileManage.clear): read it again
        if (data == null || !FileManage.getAssetManager().isLoaded(atlasPath, TextureAtlas.class)) {
            // FileManage.get loads the atlas right away if it is not loaded yet, so the skeleton
            // can be read from it here.
            TextureAtlas atlas = FileManage.get(atlasPath, TextureAtlas.class);
            data = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(skeletonJson));
            DATA.put(key, data);
        }
        skeleton = new Skeleton(data);
        state = new AnimationState(new AnimationStateData(data));
        // The box takes the skeleton data's width and height, so centring in draw puts the
        // skeleton in the middle of that area.
        setSize(data.getWidth(), data.getHeight());
    }

    /** Loops an animation. */
    public void play(String animation) {
        playKey = animation;
        state.setAnimation(0, animation, true);
    }

    /** Plays an animation once; the listener hears its events and its end. */
    public void playOnce(String animation, final OnPlayOnceListener listener) {
        playKey = animation;
        AnimationState.TrackEntry entry = state.setAnimation(0, animation, false);
        if (listener != null) {
            entry.setListener(new AnimationState.AnimationStateAdapter() {
                // One flag per playOnce call, so onComplete reaches the listener at most once even
                // if completion is reported again.
                boolean done;

                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    listener.onEvent(SpineWidget.this, event);
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (!done) {
                        done = true;
                        listener.onComplete(SpineWidget.this);
                    }
                }
            });
        }
    }

    /** Name of the animation last played, null before any. */
    public String getPlayKey() {
        return playKey;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The state advances only here, because draw applies it without advancing, so a widget
        // that does not act stays frozen.
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        skeleton.getColor().set(c.r, c.g, c.b, c.a * parentAlpha);
        // For example, a box at (100, 50) of size 200x80 puts the skeleton at (200, 90).
        skeleton.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        skeleton.setScale(getScaleX(), getScaleY());
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        if (renderer == null) renderer = new SkeletonRenderer();
        renderer.draw(batch, skeleton);
        // Resets normal alpha blending after rendering, so actors drawn after the skeleton blend
        // as usual.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
