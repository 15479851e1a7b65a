package lorvinia.pages.models;

/**
 * An on/off flag carrying a tag (a value that goes with the state, e.g. the speed of a horizontal
 * move or the magnet area).
 */
public class Switch {
    private boolean on;
    private Object tag;

    public Switch() {
    }

    public Switch setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    /** The tag as a float (0 when it is not a number). */
    public float getFloat() {
        return tag instanceof Number ? ((Number) tag).floatValue() : 0f;
    }

    public Switch set(boolean on) {
        this.on = on;
        return this;
    }

    public Switch off() {
        return set(false);
    }

    public boolean isOn() {
        return on;
    }

    public boolean isOff() {
        return !on;
    }
}
