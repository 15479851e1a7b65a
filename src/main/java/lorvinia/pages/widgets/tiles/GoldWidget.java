package lorvinia.pages.widgets.tiles;

import lorvinia.models.MovableWidget;
import lorvinia.utils.PsdAnimationArray;

/**
 * A coin spilled from a chest: worth one gold.
 */
public class GoldWidget extends SpilledPickupWidget implements MovableWidget {

    public GoldWidget(PsdAnimationArray skin, float a, float b, float offsetX) {
        super(skin, a, b, offsetX);
    }

    @Override
    protected void collect(RoleWidget role) {
        role.pickUpItem(this);
    }
}
