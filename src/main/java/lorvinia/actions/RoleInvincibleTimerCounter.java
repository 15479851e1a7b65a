package lorvinia.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

/**
 * Timer of the shield (invincible) power-up. While it runs the role glows, its tint pulsing
 * between white and gold; the end listener restores the colour.
 */
public class RoleInvincibleTimerCounter extends TimerCounter {
    private static final Color GLOW = new Color(1f, 0.85f, 0.2f, 1f);

    public RoleInvincibleTimerCounter() {
    }

    @Override
    protected void update(float percent) {
        if (actor == null) return;
        // Four pulses per second.
        float t = (MathUtils.sin(getTime() * MathUtils.PI2 * 4) + 1) / 2;
        Color c = actor.getColor();
        actor.setColor(1 + (GLOW.r - 1) * t, 1 + (GLOW.g - 1) * t, 1 + (GLOW.b - 1) * t, c.a);
    }
}
