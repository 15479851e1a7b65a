package lorvinia.actions;

/**
 * Timer of the jump-shoes power-up; the role runs at most one at a time and picking the item again restarts it.
 */
public class RoleJumpingTimerCounter extends TimerCounter {
    public RoleJumpingTimerCounter() {
    }
}
