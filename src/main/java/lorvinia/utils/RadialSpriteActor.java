/*
 * Draws an image as a clock wipe. The constructor copies bounds, origin, scale, rotation, colour,
 * visibility and touchability from a PsdImage, and setPercent and setAngle store the sweep. draw
 * turns the sweep into triangles from the box centre to points on its border. An image that is not
 * a texture region is faded by the sweep fraction instead of cut. Every draw path leaves the batch
 * colour white.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import psd.reflect.PsdImage;

/**
 * A clock wipe of an image: it shows the wedge swept clockwise from twelve o'clock through the
 * current angle (360° = the whole image). It takes the place, bounds and look of the given image.
 */
public class RadialSpriteActor extends Actor {
    private final TextureRegion region;
    private final Drawable drawable;
    private float angle = 360;
    /**
     * Room for one quad: four vertices of five floats each (x, y, packed colour, u, v).
     */
    private final float[] verts = new float[20];
    /**
     * At most six border points: the start, up to four corners and the end.
     */
    private final float[] px = new float[8], py = new float[8];

    public RadialSpriteActor(PsdImage image) {
        drawable = image.getDrawable();
        // This is null when the drawable is not a TextureRegionDrawable, which sends draw to the
        // fading fallback.
        region = drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion() : null;
        setName(image.getName());
        setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
        setOrigin(image.getOriginX(), image.getOriginY());
        setScale(image.getScaleX(), image.getScaleY());
        setRotation(image.getRotation());
        setColor(image.getColor());
        setVisible(image.isVisible());
        setTouchable(image.getTouchable());
    }

    /** Shows the part 0..1 of the full turn. */
    public void setPercent(float percent) {
        setAngle(MathUtils.clamp(percent, 0, 1) * 360);
    }

    /** Shows the wedge of this many degrees, clockwise from the top. */
    public void setAngle(float degrees) {
        // Values above 360 are kept, and draw treats them as the full image.
        angle = degrees < 0 ? 0 : degrees;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        float x = getX(), y = getY(), w = getWidth() * getScaleX(), h = getHeight() * getScaleY();
        if (region == null) {
            if (drawable != null && angle > 0) {
                batch.setColor(c.r, c.g, c.b, c.a * parentAlpha * Math.min(1, angle / 360));
                drawable.draw(batch, x, y, w, h);
            }
            batch.setColor(Color.WHITE);
            return;
        }
        if (angle >= 360) {
            // The whole image uses the actor's origin, scale and rotation. The partial wedge below
            // is laid out in the scaled box from x, y without rotation.
            batch.draw(region, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            batch.setColor(Color.WHITE);
            return;
        }
        if (angle <= 0) {
            batch.setColor(Color.WHITE);
            return;
        }
        float cx = x + w / 2, cy = y + h / 2, hw = w / 2, hh = h / 2;
        // Angle of the top-right corner from the horizontal. For a square it is 45, so the corners
        // sit at sweeps 45, 135, 225 and 315.
        float corner = MathUtils.atan2(hh, hw) * MathUtils.radiansToDegrees;
        // boundary points, clockwise from the top: start, the corners passed, end
        int n = 0;
        n = point(n, 0, cx, cy, hw, hh);
        float[] corners = {90 - corner, 90 + corner, 270 - corner, 270 + corner};
        // With angle 100 on a square, the points are 0, 45 and 100, giving two wedge triangles.
        for (float sweep : corners) if (sweep < angle) n = point(n, sweep, cx, cy, hw, hh);
        n = point(n, angle, cx, cy, hw, hh);

        float packed = batch.getPackedColor();
        for (int i = 0; i + 1 < n; i++) {
            vertex(0, cx, cy, x, y, w, h, packed);
            vertex(5, px[i], py[i], x, y, w, h, packed);
            vertex(10, px[i + 1], py[i + 1], x, y, w, h, packed);
            // The third point is repeated so each triangle passes through the quad-based draw call
            // as a degenerate quad.
            vertex(15, px[i + 1], py[i + 1], x, y, w, h, packed);
            batch.draw(region.getTexture(), verts, 0, 20);
        }
        batch.setColor(Color.WHITE);
    }

    /** Adds the point where the ray at sweep degrees clockwise from the top meets the border. */
    private int point(int n, float sweep, float cx, float cy, float hw, float hh) {
        float a = (90 - sweep) * MathUtils.degreesToRadians;
        float dx = MathUtils.cos(a), dy = MathUtils.sin(a);
        // An axis-parallel ray would divide by zero, so MAX_VALUE makes the other edge win. Sweep
        // 90 gives dx 1 and dy 0, so t is hw and the point is the middle of the right edge.
        float tx = Math.abs(dx) < 1e-6f ? Float.MAX_VALUE : hw / Math.abs(dx);
        float ty = Math.abs(dy) < 1e-6f ? Float.MAX_VALUE : hh / Math.abs(dy);
        float t = Math.min(tx, ty);
        px[n] = cx + dx * t;
        py[n] = cy + dy * t;
        return n + 1;
    }

    private void vertex(int o, float vx, float vy, float x, float y, float w, float h, float packed) {
        float fu = (vx - x) / w, fv = (vy - y) / h;
        verts[o] = vx;
        verts[o + 1] = vy;
        verts[o + 2] = packed;
        verts[o + 3] = region.getU() + fu * (region.getU2() - region.getU());
        // v is flipped because V2 is the bottom of the region: fv 0, the bottom edge, maps to V2.
        verts[o + 4] = region.getV2() - fv * (region.getV2() - region.getV());
    }
}
