package lorvinia.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Endless blink of the hurt role: its alpha switches between 0.2 and 1 every 0.25 s until the
 * action is removed.
 */
public class RoleBlinkAction extends Action {
    private static final float PERIOD = 0.25f;
    private float time;

    public RoleBlinkAction() {
    }

    @Override
    public boolean act(float delta) {
        time += delta;
        boolean dim = ((int) (time / PERIOD)) % 2 == 0;
        Color c = actor.getColor();
        actor.setColor(c.r, c.g, c.b, dim ? 0.2f : 1f);
        return false;
    }

    @Override
    public void restart() {
        time = 0;
    }
}
