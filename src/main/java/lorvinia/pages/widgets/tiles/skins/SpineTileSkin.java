/*
 * Plays a Spine skeleton on track 0 for a tile widget, either looping or once with a listener.
 * Skeleton data is read from basePath.atlas and basePath.json once per path and kept in a static
 * map, and a single SkeletonRenderer is shared by every skin; each skin owns its own Skeleton and
 * AnimationState. act delivers deferred completions and advances the state. draw applies that
 * state to the skeleton, poses it with the skin's scale, flip and the given rotation, and renders
 * it.
 */
package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import lorvinia.pages.listeners.OnPlayOnceListener;

/**
 * Spine 3.7 skin: loads basePath.atlas and basePath.json (kept per path) and plays one track. The
 * draw anchor is the skeleton origin, the bottom centre. Unflipped art faces left.
 */
public class SpineTileSkin extends TileSkin {
    /**
     * Keyed by basePath; every later skin of the same path reuses the entry.
     */
    private static final ObjectMap<String, SkeletonData> datas = new ObjectMap<String, SkeletonData>();
    private static SkeletonRenderer renderer;

    private final SkeletonData data;
    private final Skeleton skeleton;
    private final AnimationState state;
    private String playKey;
    private boolean flipX;
    private float scale = 1;
    /**
     * A play-once whose animation does not exist completes on the next act, never inside the call.
     */
    private OnPlayOnceListener pendingComplete;

    public SpineTileSkin(String basePath) {
        SkeletonData skeletonData = datas.get(basePath);
        if (skeletonData == null) {
            TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(basePath + ".atlas"));
            skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal(basePath + ".json"));
            datas.put(basePath, skeletonData);
        }
        if (renderer == null) renderer = new SkeletonRenderer();
        data = skeletonData;
        skeleton = new Skeleton(data);
        AnimationStateData stateData = new AnimationStateData(data);
        // Switching animations on track 0 crossfades over 0.1 s.
        stateData.setDefaultMix(0.1f);
        state = new AnimationState(stateData);
    }

    /**
     * Loops an animation. A key already looping keeps running.
     *
     * @return false for an unknown key
     */
    public boolean play(String key) {
        Animation animation = key == null ? null : data.findAnimation(key);
        if (animation == null) return false;
        // Returning here keeps the loop running from where it is instead of restarting it. A
        // play-once of the same key is not looping, so it gets replaced.
        if (key.equals(playKey) && state.getCurrent(0) != null && state.getCurrent(0).getLoop()) return true;
        playKey = key;
        state.setAnimation(0, animation, true);
        return true;
    }

    /**
     * Plays once; Spine events go to listener.onEvent and the end to listener.onComplete.
     *
     * @return the duration in seconds (0 for an unknown key)
     */
    public float playOnce(String key, final OnPlayOnceListener listener) {
        Animation animation = key == null ? null : data.findAnimation(key);
        if (animation == null) {
            // playKey and the running track stay as they are.
            pendingComplete = listener;
            return 0;
        }
        playKey = key;
        AnimationState.TrackEntry entry = state.setAnimation(0, animation, false);
        if (listener != null) {
            entry.setListener(new AnimationState.AnimationStateAdapter() {
                boolean done;

                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    listener.onEvent(owner, event);
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (done) return;
                    // done limits onComplete to one call for this entry, even if complete fires
                    // again.
                    done = true;
                    listener.onComplete(owner);
                }
            });
        }
        return animation.getDuration();
    }

    public String getPlayKey() {
        return playKey;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean getFlipX() {
        return flipX;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    @Override
    public void act(float delta) {
        if (pendingComplete != null) {
            OnPlayOnceListener listener = pendingComplete;
            // The field is cleared before the call, so a listener that starts another play-once
            // with an unknown key keeps its new pending listener.
            pendingComplete = null;
            listener.onComplete(owner);
        }
        state.update(delta);
    }

    @Override
    public void draw(Batch batch, float x, float y, float rotation, float alpha, float scale) {
        float s = this.scale * scale;
        // A negative x scale mirrors the skeleton. With scale 2 and a draw scale of 0.5, s is 1,
        // and flipX gives (-1, 1).
        skeleton.setScale(flipX ? -s : s, s);
        skeleton.setPosition(x, y);
        skeleton.getColor().a = alpha;
        state.apply(skeleton);
        // This is set after apply, from the setup rotation plus rotation. It overrides the
        // animated root rotation and does not add up over frames.
        skeleton.getRootBone().setRotation(skeleton.getRootBone().getData().getRotation() + rotation);
        // World transforms must be recomputed after the pose and root changes, or the renderer
        // draws stale bone positions.
        skeleton.updateWorldTransform();
        renderer.draw(batch, skeleton);
    }

    @Override
    public float getWidth() {
        // Only the skin's own scale counts here; the draw-time scale is not included.
        return data.getWidth() * scale;
    }

    @Override
    public float getHeight() {
        return data.getHeight() * scale;
    }

    @Override
    public void reset() {
        // Restores bones and slots to the setup pose; the AnimationState and its track are left as
        // they are.
        skeleton.setToSetupPose();
    }
}
