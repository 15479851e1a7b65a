package lorvinia.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Endless pulse of an open level node without stars: the node breathes between scale 1 and 1.12
 * once every 1.2 s around its origin.
 */
public class ChapterNodeAction extends Action {
    private static final float PERIOD = 1.2f;
    private static final float AMPLITUDE = 0.12f;
    private float time;

    public ChapterNodeAction() {
    }

    @Override
    public boolean act(float delta) {
        time = (time + delta) % PERIOD;
        float s = 1 + AMPLITUDE * (1 - MathUtils.cos(time / PERIOD * MathUtils.PI2)) / 2;
        actor.setScale(s);
        return false;
    }

    @Override
    public void restart() {
        time = 0;
    }
}
