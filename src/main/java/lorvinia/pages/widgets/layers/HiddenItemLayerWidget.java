package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * The hidden-item layer (zhidingdiaoluo): each item tile here becomes an item hidden in the brick
 * at the same cell of the obstacle layer; a hit on the brick lets it out. Never drawn itself.
 */
public class HiddenItemLayerWidget extends MapLayerWidget {
    private final Array<ItemPack> carries = new Array<ItemPack>();

    @Override
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        TileAttrMap attr = getAttrMap(tile);
        if (attr == null || !attr.has("item")) return null;
        ItemWidget item = new ItemWidget(tile);
        place(item, attr, tile, x, y);
        item.setHiding(true);
        item.setActionAlways(true);
        carries.add(new ItemPack(x, y, item));
        // Kept in the pack only: the brick lets it out.
        return null;
    }

    public Array<ItemPack> getCarries() {
        return carries;
    }

    /**
     * An item and the cell of the brick that carries it.
     */
    public static class ItemPack {
        public final int x, y;
        public ItemWidget carry;

        public ItemPack(int x, int y, ItemWidget carry) {
            this.x = x;
            this.y = y;
            this.carry = carry;
        }
    }
}
