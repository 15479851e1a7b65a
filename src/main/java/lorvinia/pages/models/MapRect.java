package lorvinia.pages.models;

import lorvinia.models.Direction;

/**
 * An inclusive range of map cells (column left..right, row bottom..top), with the direction of the
 * movement that asked for it.
 */
public class MapRect {
    public int left;
    public int right;
    public int bottom;
    public int top;
    public Direction dir;

    public MapRect() {
    }
}
