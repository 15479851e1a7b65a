package lorvinia.pages.widgets.tiles.skins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A libGDX particle effect (2D particle editor file; its images sit next to it). One prototype per
 * path is loaded and kept; every skin plays its own copy.
 */
public class ParticleTileSkin extends TileSkin {
    private static final ObjectMap<String, ParticleEffect> prototypes = new ObjectMap<String, ParticleEffect>();

    protected ParticleEffect particleEffect;
    private boolean finished;
    private float width, height;

    public ParticleTileSkin(String path) {
        ParticleEffect prototype = prototypes.get(path);
        if (prototype == null) {
            FileHandle file = Gdx.files.internal(path);
            prototype = new ParticleEffect();
            prototype.load(file, file.parent());
            prototypes.put(path, prototype);
        }
        particleEffect = new ParticleEffect(prototype);
        // A particle effect has no fixed size: the skin counts as a point (1 x 1).
        width = 1;
        height = 1;
    }

    /**
     * Called once when a non-continuous effect has played out.
     */
    protected void onAnimationFinished() {
        // Hook: the owner overrides it (e.g. to remove itself).
    }

    @Override
    public void act(float delta) {
        if (finished) return;
        particleEffect.update(delta);
        if (particleEffect.isComplete()) {
            finished = true;
            onAnimationFinished();
        }
    }

    /**
     * Draws the particles centred at x, y. The remaining arguments are not used by the plain skin.
     */
    @Override
    public void draw(Batch batch, float x, float y, float rotation, float alpha, float scale) {
        particleEffect.setPosition(x, y);
        particleEffect.draw(batch);
    }

    @Override
    public void reset() {
        finished = false;
        particleEffect.reset();
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public boolean isFinished() {
        return finished;
    }
}
