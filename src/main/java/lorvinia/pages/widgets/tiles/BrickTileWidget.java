package lorvinia.pages.widgets.tiles;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.utils.Array;

import lorvinia.game.gt.SoundString;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.TileAttr;
import lorvinia.pages.models.TileAttrMap;

/**
 * A brick (attribute "brick" with any of the flags hide, break, move, blast, random). Hit from
 * below by the role it shows itself (hide), breaks into chips (break), or bumps up and pays out
 * what it carries (move: the item from the hidden-item layer at its cell, or one random item).
 * Player bullets break a blast brick. Monsters standing on it when it breaks or bumps die.
 */
public class BrickTileWidget extends TileWidget {
    private static final float BUMP_TIME = 0.2f, BUMP_HEIGHT = 14;

    private boolean hide, showing, breakable, moveable, blast, randomItem;
    private boolean broken, piecesMade;
    private float bumpTime = -1;
    private ItemWidget carryItem;
    private final Array<MonsterWidget> contacts = new Array<MonsterWidget>();

    public BrickTileWidget(TiledMapTile tile) {
        super(tile);
    }

    @Override
    protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData map) {
        TileAttr brick = attrMap == null ? null : attrMap.getAttr("brick");
        if (brick == null) return;
        hide = brick.has("hide");
        breakable = brick.has("break");
        moveable = brick.has("move");
        blast = brick.has("blast");
        randomItem = brick.has("random");
    }

    /**
     * Not yet found: invisible and not solid for the role.
     */
    public boolean isHide() {
        return hide && !showing;
    }

    public void setShowing(boolean showing) {
        if (showing && !this.showing && hide) SoundString.playSound("sounds/woodHide.ogg");
        this.showing = showing;
    }

    /**
     * A breakable brick (or one already broken).
     */
    public boolean isBroken() {
        return breakable || broken;
    }

    /**
     * Breaks it: chips come from getPieces, the body goes away.
     */
    public void broken() {
        if (broken) return;
        broken = true;
        breakable = true;
        SoundString.playSound("sounds/brickBroken.ogg");
    }

    public boolean isMoveable() {
        return moveable && !broken;
    }

    /**
     * Bumps the brick up. lastPayout is false while it still holds coins; once the last thing it
     * carries is paid out it turns into a plain brick.
     */
    public void moving(boolean lastPayout) {
        bumpTime = 0;
        if (lastPayout && (carryItem != null || randomItem)) moveable = false;
    }

    @Override
    public boolean isMoving() {
        return bumpTime >= 0;
    }

    public boolean isBlast() {
        return blast;
    }

    public ItemWidget getCarryItem() {
        return carryItem;
    }

    public void setCarryItem(ItemWidget carryItem) {
        this.carryItem = carryItem;
    }

    public boolean isRandomItem() {
        return randomItem;
    }

    public void setRandomItem(boolean randomItem) {
        this.randomItem = randomItem;
    }

    public void addContacts(MonsterWidget monster) {
        if (!contacts.contains(monster, true)) contacts.add(monster);
    }

    public void removeContacts(MonsterWidget monster) {
        contacts.removeValue(monster, true);
    }

    public Array<MonsterWidget> getContacts() {
        return contacts;
    }

    public void cleanContacts() {
        contacts.clear();
    }

    /**
     * The chips of a broken brick (once); the brick is then removed.
     */
    public void getPieces(Array<BrickChipWidget> out) {
        if (piecesMade) return;
        piecesMade = true;
        if (tile != null) BrickChipWidget.split(tile.getTextureRegion(), getX(), getY(), out);
        setVisible(false);
        shouldRemove(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (bumpTime >= 0) {
            bumpTime += delta;
            if (bumpTime >= BUMP_TIME) bumpTime = -1;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isHide() || shouldRemove || skin == null || !isVisible()) {
            onDrawDebug(batch, parentAlpha);
            return;
        }
        float offset = 0;
        if (bumpTime >= 0) {
            float t = bumpTime / BUMP_TIME;
            offset = BUMP_HEIGHT * (t < 0.5f ? t * 2 : (1 - t) * 2);
        }
        skin.draw(batch, getX(), getY() + offset, getRotation(), getColor().a * parentAlpha, 1);
        onDrawDebug(batch, parentAlpha);
    }
}
