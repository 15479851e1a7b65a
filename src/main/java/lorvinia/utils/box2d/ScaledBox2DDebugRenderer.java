package lorvinia.utils.box2d;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;

/**
 * libGDX's Box2D debug renderer for a world in metres drawn in pixels: the projection is combined
 * with the caller's transform and the metre→pixel scale. The underlying renderer (and its shader)
 * is made on the first render, so nothing is built while Box2D debugging is off.
 */
public class ScaledBox2DDebugRenderer {
    private float scale = 1;
    private final Matrix4 combined = new Matrix4();
    private Box2DDebugRenderer renderer;

    public ScaledBox2DDebugRenderer() {
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void render(World world, Matrix4 projection, Matrix4 transform) {
        if (world == null) return;
        if (renderer == null) renderer = new Box2DDebugRenderer();
        combined.set(projection);
        if (transform != null) combined.mul(transform);
        combined.scale(scale, scale, 1);
        renderer.render(world, combined);
    }
}
