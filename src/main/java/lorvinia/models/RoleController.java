package lorvinia.models;

/**
 * The player's hands: the left/right buttons and the jump button.
 */
public interface RoleController {
    void moveLeft(boolean press);

    void moveRight(boolean press);

    /** @return true when a jump started */
    boolean jump(boolean press);
}
