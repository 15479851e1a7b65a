package lorvinia.actions;

/**
 * Timer of the grow-up (mushroom) power-up; the role runs at most one at a time and picking the item again restarts it.
 */
public class RoleGrowUpTimerCounter extends TimerCounter {
    public RoleGrowUpTimerCounter() {
    }
}
