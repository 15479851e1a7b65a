package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;

import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * Moves a map object along a lujing polyline (world pixels). The object keeps the offset it has
 * to the first vertex (which lies inside its cell), travels vertex to vertex at speed m/s, waits
 * delay s at each vertex, and at the ends either turns back (default) or, with the route property
 * loop=true, goes on from the first vertex. Route properties speed and delay override the owner's
 * values. A body with gravity (a walking monster) is steered along x only; kinematic and
 * weightless bodies (fliers, platforms) on both axes; an object without body is moved directly.
 */
public class Box2dRoute {
    private final Polyline polyline;
    private final float[] points;
    private final int count;
    private final float speed;
    private final float delay;
    private final boolean loop;

    private int index = 1;
    private int step = 1;
    private float waiting;
    private Vector2 anchor;
    private final Vector2 to = new Vector2();
    private final Vector2 tmp = new Vector2();

    public Box2dRoute(Polyline route, MapObject obj, MapData map, float speed, float delay) {
        this.polyline = route;
        this.points = route.getTransformedVertices().clone();
        this.count = points.length / 2;
        MapProperties p = obj != null ? obj.getProperties() : null;
        this.speed = readFloat(p, "speed", speed);
        this.delay = readFloat(p, "delay", delay);
        this.loop = p != null && "true".equalsIgnoreCase(String.valueOf(p.get("loop")));
        if (count < 2) index = 0;
    }

    private static float readFloat(MapProperties p, String key, float def) {
        if (p == null || !p.containsKey(key)) return def;
        Object v = p.get(key);
        if (v instanceof Number) return ((Number) v).floatValue();
        try {
            return Float.parseFloat(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Polyline getPolyline() {
        return polyline;
    }

    /** @return the position (px, the owner's bottom-left) the owner is heading for, or null before it starts */
    public Vector2 getTo() {
        return anchor == null ? null : to;
    }

    private void updateTo() {
        to.set(points[index * 2] + anchor.x, points[index * 2 + 1] + anchor.y);
    }

    /** Turns the owner toward the next vertex in the other direction (it hit something). */
    public void moveToNextPoint(TileWidget owner) {
        if (count < 2) return;
        step = -step;
        index = next(index, step);
        waiting = 0;
        if (anchor != null) updateTo();
    }

    private int next(int i, int dir) {
        int n = i + dir;
        if (n >= 0 && n < count) return n;
        if (loop) return (n + count) % count;
        step = -dir;
        return i + step;
    }

    private Vector2 position(TileWidget owner, Body body, Vector2 out) {
        if (body != null) return out.set(body.getPosition()).scl(Box2dWorld.pixelsPerMetre);
        return out.set(owner.getX(), owner.getY());
    }

    /** Advances the owner along the route by one frame. */
    public void act(float delta, TileWidget owner) {
        if (count < 2) return;
        Body body = owner.getBody();
        Vector2 pos = position(owner, body, tmp);
        if (anchor == null) {
            anchor = new Vector2(pos.x - points[0], pos.y - points[1]);
            updateTo();
        }
        boolean xOnly = body != null && body.getType() == BodyDef.BodyType.DynamicBody && body.getGravityScale() != 0;
        float dx = to.x - pos.x;
        float dy = xOnly ? 0 : to.y - pos.y;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float stepPx = speed * Box2dWorld.pixelsPerMetre * delta;

        if (waiting > 0) {
            waiting -= delta;
            stop(owner, body, xOnly);
            return;
        }
        if (dist <= Math.max(stepPx, 1f)) {
            // arrived: snap (except for walkers) and wait, then aim at the next vertex
            if (!xOnly) place(owner, body, to.x, to.y);
            stop(owner, body, xOnly);
            index = next(index, step);
            updateTo();
            waiting = delay;
            return;
        }
        float vx = dx / dist * speed, vy = dy / dist * speed;
        if (body != null) {
            body.setLinearVelocity(vx, xOnly ? body.getLinearVelocity().y : vy);
        } else {
            owner.moveBy(vx * Box2dWorld.pixelsPerMetre * delta, vy * Box2dWorld.pixelsPerMetre * delta);
        }
    }

    private void stop(TileWidget owner, Body body, boolean xOnly) {
        if (body != null) body.setLinearVelocity(0, xOnly ? body.getLinearVelocity().y : 0);
    }

    private void place(TileWidget owner, Body body, float x, float y) {
        if (body != null) {
            body.setTransform(x * Box2dWorld.metresPerPixel, y * Box2dWorld.metresPerPixel, body.getAngle());
        } else {
            owner.setPosition(x, y);
        }
    }
}
