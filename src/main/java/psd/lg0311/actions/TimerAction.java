package psd.lg0311.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Calls {@link #onTimer()} each time the interval has passed (first after one interval, at most
 * once per frame).
 * onTimer returns true to finish the action, false to go on.
 */
public abstract class TimerAction extends Action {
    private final float interval;
    private float time;

    public TimerAction() {
        this(1);
    }

    public TimerAction(float interval) {
        this.interval = interval;
    }

    protected abstract boolean onTimer();

    @Override
    public boolean act(float delta) {
        time += delta;
        if (time < interval) return false;
        // At most one call per act; a backlog of more than one interval is dropped.
        time = Math.min(time - interval, interval);
        return onTimer();
    }

    @Override
    public void restart() {
        time = 0;
    }
}
