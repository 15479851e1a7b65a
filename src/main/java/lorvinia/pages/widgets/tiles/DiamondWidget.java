package lorvinia.pages.widgets.tiles;

import lorvinia.models.MovableWidget;
import lorvinia.utils.PsdAnimationArray;

/**
 * A diamond spilled from a chest: worth one diamond.
 */
public class DiamondWidget extends SpilledPickupWidget implements MovableWidget {

    public DiamondWidget(PsdAnimationArray skin, float a, float b, float offsetX) {
        super(skin, a, b, offsetX);
    }

    @Override
    protected void collect(RoleWidget role) {
        role.pickUpItem(this);
    }
}
