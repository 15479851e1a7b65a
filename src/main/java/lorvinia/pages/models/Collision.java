package lorvinia.pages.models;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * The collision shape of a map object: a polygon in local coordinates (relative to the shape's own
 * corner) and the shape's offset inside its tile. The polygon's position is kept at tile position
 * + offset, so its transformed vertices are world pixels.
 */
public class Collision {
    private final Polygon polygon;
    private final Vector2 offset = new Vector2();

    public Collision() {
        polygon = new Polygon(new float[8]);
    }

    /** A w × h rectangle at the tile's corner. */
    public Collision(float w, float h) {
        this(0, 0, w, h);
    }

    /** A rectangle at (x, y) inside the tile. */
    public Collision(float x, float y, float w, float h) {
        polygon = new Polygon(new float[]{0, 0, w, 0, w, h, 0, h});
        offset.set(x, y);
        polygon.setPosition(x, y);
    }

    public Collision(Rectangle shape) {
        this(shape.x, shape.y, shape.width, shape.height);
    }

    /** A polygon with vertices relative to (offsetX, offsetY) inside the tile. */
    public Collision(float[] localVertices, float offsetX, float offsetY) {
        polygon = new Polygon(localVertices.clone());
        offset.set(offsetX, offsetY);
        polygon.setPosition(offsetX, offsetY);
    }

    public Polygon getPolygon() {
        return polygon;
    }

    /** The shape's offset inside the tile (px). */
    public Vector2 getOffset() {
        return offset;
    }

    /** Places the tile at (x, y): the polygon moves to (x, y) + offset. */
    public void setPosition(float x, float y) {
        polygon.setPosition(x + offset.x, y + offset.y);
    }

    /** Moves the shape by (dx, dy). */
    public void offset(float dx, float dy) {
        polygon.translate(dx, dy);
    }

    /** Makes this a copy of other (vertices, offset, position and transform). */
    public void set(Collision other) {
        Polygon p = other.polygon;
        float[] src = p.getVertices();
        if (polygon.getVertices().length == src.length) {
            System.arraycopy(src, 0, polygon.getVertices(), 0, src.length);
            polygon.dirty();
        } else {
            polygon.setVertices(src.clone());
        }
        polygon.setOrigin(p.getOriginX(), p.getOriginY());
        polygon.setScale(p.getScaleX(), p.getScaleY());
        polygon.setRotation(p.getRotation());
        polygon.setPosition(p.getX(), p.getY());
        offset.set(other.offset);
    }

    /** Fills out with the world bounding rectangle and returns it. */
    public Rectangle getBoundary(Rectangle out) {
        return out.set(polygon.getBoundingRectangle());
    }

    private final Rectangle bounds = new Rectangle(), otherBounds = new Rectangle();

    /** @return true when the bounds overlap rect (touching edges do not count) */
    public boolean isCollision(Rectangle rect) {
        return rect != null && getBoundary(bounds).overlaps(rect);
    }

    public boolean isCollision(Collision other) {
        return other != null && isCollision(other.getBoundary(otherBounds));
    }
}
