package lorvinia.models;

/**
 * 方向: the side a contact or a movement is on; center means "overlapping".
 */
public enum Direction {
    left, right, top, bottom, center
}
