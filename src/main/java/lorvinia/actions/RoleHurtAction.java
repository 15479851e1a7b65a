package lorvinia.actions;

/**
 * The grace period after a hit: runs onEnd after the given seconds of game time.
 */
public class RoleHurtAction extends TimerCounter {
    public RoleHurtAction(float seconds, Runnable onEnd) {
        setDuration(seconds);
        setListener(onEnd);
    }
}
