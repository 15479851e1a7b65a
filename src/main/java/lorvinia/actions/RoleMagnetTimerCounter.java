package lorvinia.actions;

/**
 * Timer of the magnet power-up; the role runs at most one at a time and picking the item again restarts it.
 */
public class RoleMagnetTimerCounter extends TimerCounter {
    public RoleMagnetTimerCounter() {
    }
}
