package lorvinia.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.records.OnlineDiamond;

/**
 * Drives the online-reward countdown: every frame it advances OnlineDiamond by the frame time and
 * once a second asks the listener; it finishes when the listener answers true.
 */
public class OnlineDiamondTimer extends Action {
    private final OnlineDiamondTimerListener listener;
    private float elapsed;

    public OnlineDiamondTimer(OnlineDiamondTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean act(float delta) {
        OnlineDiamond.act(delta);
        elapsed += delta;
        if (elapsed >= 1f) {
            elapsed -= 1f;
            return listener == null || listener.onTimer();
        }
        return false;
    }

    @Override
    public void restart() {
        elapsed = 0;
    }
}
