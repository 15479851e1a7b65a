/*
 * Spilled pickup whose only behaviour of its own is collection: the constructor forwards every
 * motion argument unchanged, and collecting hands the widget to the role.
 */
package lorvinia.pages.widgets.tiles;

import lorvinia.models.MovableWidget;
import lorvinia.utils.PsdAnimationArray;

/**
 * A diamond spilled from a chest: worth one diamond.
 */
public class DiamondWidget extends SpilledPickupWidget implements MovableWidget {

    public DiamondWidget(PsdAnimationArray skin, float gravity, float upSpeed, float offsetX) {
        super(skin, gravity, upSpeed, offsetX);
    }

    @Override
    protected void collect(RoleWidget role) {
        // The role receives this widget itself, not an amount.
        role.pickUpItem(this);
    }
}
