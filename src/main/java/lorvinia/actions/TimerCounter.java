package lorvinia.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Counts game time down (it advances only while its actor acts, so a paused map pauses it), runs
 * its listener once at the end and then finishes. Subclasses mark the kind of timer: an actor
 * keeps one per class.
 */
public class TimerCounter extends TemporalAction {
    private Runnable listener;

    public TimerCounter() {
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    protected void update(float percent) {
    }

    @Override
    protected void end() {
        if (listener != null) listener.run();
    }
}
