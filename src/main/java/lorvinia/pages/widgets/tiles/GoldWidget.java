/*
 * Spilled coin whose collection passes the widget itself to the role's pickUpItem; its skin and
 * motion arguments go unchanged to SpilledPickupWidget.
 */
package lorvinia.pages.widgets.tiles;

import lorvinia.models.MovableWidget;
import lorvinia.utils.PsdAnimationArray;

/**
 * A coin spilled from a chest: worth one gold.
 */
public class GoldWidget extends SpilledPickupWidget implements MovableWidget {

    public GoldWidget(PsdAnimationArray skin, float gravity, float upSpeed, float offsetX) {
        super(skin, gravity, upSpeed, offsetX);
    }

    @Override
    protected void collect(RoleWidget role) {
        // The role gets this same widget object.
        role.pickUpItem(this);
    }
}
