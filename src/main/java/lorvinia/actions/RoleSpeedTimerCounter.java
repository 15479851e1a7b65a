package lorvinia.actions;

/**
 * Timer of the run-shoes power-up; the role runs at most one at a time and picking the item again restarts it.
 */
public class RoleSpeedTimerCounter extends TimerCounter {
    public RoleSpeedTimerCounter() {
    }
}
