package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * The obstacle layer (zhangai) as terrain: every cell the logic layer does not turn into an object
 * becomes a solid tile with a static body (one-way with attribute "thru"), a brick (attribute
 * "brick"), or, with attribute "nobody", a tile that is only drawn (Tiled animations play).
 * Bricks get the hidden items carried at their cells.
 */
public class AnimationLayerWidget extends MapLayerWidget {
    /** Attributes from which the logic layer makes its objects (it owns those cells). */
    static final String[] LOGIC_KEYS = {"boss下落", "传送门入口", "传送门出口", "player", "boss蘑菇", "boss岩石",
            "boss机械", "boss蝎子", "boss熔岩", "boss鳄鱼", "怪物", "ladder", "obstacle", "item", "airwall",
            "savePoint", "guide", "流沙"};

    @Override
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        TileAttrMap attr = getAttrMap(tile);
        if (attr != null) {
            for (String key : LOGIC_KEYS) {
                if (attr.has(key)) return null;
            }
            if (attr.has("brick")) return place(new BrickTileWidget(tile), attr, tile, x, y);
            if (attr.has("nobody")) return place(new DecorTileWidget(tile), attr, tile, x, y);
        }
        return place(new TileWidget(tile), attr, tile, x, y);
    }

    /**
     * Puts each carried item into the brick at its cell.
     */
    @Override
    public void onSetCarries(Array<HiddenItemLayerWidget.ItemPack> carries) {
        if (tiles == null) return;
        for (HiddenItemLayerWidget.ItemPack pack : carries) {
            if (pack.x < 0 || pack.x >= tiles.length || pack.y < 0 || pack.y >= tiles[pack.x].length) continue;
            TileWidget widget = tiles[pack.x][pack.y];
            if (widget instanceof BrickTileWidget) {
                ((BrickTileWidget) widget).setCarryItem(pack.carry);
            }
        }
    }
}
