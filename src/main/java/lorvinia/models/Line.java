package lorvinia.models;

import com.badlogic.gdx.math.Vector2;

/**
 * A segment from (x1, y1) to (x2, y2), in map pixels.
 */
public class Line {
    public final Vector2 start = new Vector2();
    public final Vector2 end = new Vector2();

    public Line() {
    }

    public Line set(float x1, float y1, float x2, float y2) {
        start.set(x1, y1);
        end.set(x2, y2);
        return this;
    }
}
