package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapRect;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * One tile layer of a level: a widget per cell (tiles[x][y], cell (0,0) bottom-left), acted and
 * drawn while in view. The plain layer makes body-less decoration widgets; a ground layer
 * (skipGround) makes none and is drawn by the tiled map renderer.
 */
public class MapLayerWidget extends Actor {
    protected MapData map;
    protected TiledMapTileLayer layer;
    protected MapTiledConfig config;
    protected TileWidget[][] tiles;
    /** The widgets of the layer, in creation order. */
    protected final Array<TileWidget> widgets = new Array<TileWidget>();

    private boolean skipGround;
    private boolean usedTiledMapRenderer;

    public void init(MapData map, TiledMapTileLayer layer, MapTiledConfig config) {
        this.map = map;
        this.layer = layer;
        this.config = config;
        tiles = new TileWidget[layer.getWidth()][layer.getHeight()];
        onMapInit(map, layer);
    }

    /**
     * Makes the widget of every non-empty cell.
     */
    protected void onMapInit(MapData map, TiledMapTileLayer layer) {
        if (skipGround) return;
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                if (cell == null || cell.getTile() == null) continue;
                TileWidget widget = onCreateTileWidget(x, y, cell, cell.getTile());
                if (widget != null) {
                    tiles[x][y] = widget;
                    widgets.add(widget);
                }
            }
        }
    }

    /**
     * The widget for a cell, or null for none. Here: decoration without a body.
     */
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        return place(new DecorTileWidget(tile), getAttrMap(tile), tile, x, y);
    }

    /**
     * Initialises a widget and puts it on its cell.
     */
    protected final TileWidget place(TileWidget widget, TileAttrMap attr, TiledMapTile tile, int x, int y) {
        widget.initMapAttrs(attr, tile, map);
        widget.setPosition(x * map.getTileWidth(), y * map.getTileHeight());
        return widget;
    }

    /**
     * The attributes of a tile (from the config catalogue), or null when it has none.
     */
    protected TileAttrMap getAttrMap(TiledMapTile tile) {
        if (tile == null) return null;
        if (config != null) return config.getAttrMap(tile);
        return tile.getProperties().getKeys().hasNext() ? new TileAttrMap(tile.getProperties()) : null;
    }

    /**
     * Adds to out the widgets in the cells of range whose collision meets probe.
     */
    public void getCollision(Collision probe, MapRect range, Array<TileWidget> out) {
        if (tiles == null || probe == null || range == null) return;
        int right = Math.min(range.right, tiles.length - 1);
        for (int x = Math.max(0, range.left); x <= right; x++) {
            int top = Math.min(range.top, tiles[x].length - 1);
            for (int y = Math.max(0, range.bottom); y <= top; y++) {
                TileWidget widget = tiles[x][y];
                if (widget != null && !widget.shouldRemove() && widget.getCollision() != null
                        && widget.isCollision(probe)) {
                    out.add(widget);
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        Rectangle bounds = map == null ? null : map.getViewBounds();
        for (int i = 0; i < widgets.size; i++) {
            TileWidget widget = widgets.get(i);
            if (widget.shouldRemove()) {
                widgets.removeIndex(i--);
                removeFromGrid(widget);
                continue;
            }
            if (widget.doAction(bounds)) widget.act(delta);
        }
    }

    private void removeFromGrid(TileWidget widget) {
        if (tiles == null) return;
        for (TileWidget[] column : tiles) {
            for (int y = 0; y < column.length; y++) {
                if (column[y] == widget) column[y] = null;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Rectangle bounds = map == null ? null : map.getViewBounds();
        for (int i = 0; i < widgets.size; i++) {
            TileWidget widget = widgets.get(i);
            if (!widget.shouldRemove() && widget.doAction(bounds)) widget.draw(batch, parentAlpha);
        }
    }

    @Override
    public void setStage(Stage stage) {
        super.setStage(stage);
        for (TileWidget widget : widgets) widget.setStage(stage);
    }

    /**
     * Carried items of the hidden-item layer; only layers with bricks use them.
     */
    public void onSetCarries(Array<HiddenItemLayerWidget.ItemPack> carries) {
    }

    public void setSkipGround(boolean skipGround) {
        this.skipGround = skipGround;
    }

    public boolean isSkipGround() {
        return skipGround;
    }

    public void setUsedTiledMapRenderer(boolean used) {
        this.usedTiledMapRenderer = used;
    }

    public boolean isUsedTiledMapRenderer() {
        return usedTiledMapRenderer;
    }

    public TiledMapTileLayer getLayer() {
        return layer;
    }

    /**
     * A drawn tile without a body.
     */
    protected static class DecorTileWidget extends TileWidget {
        public DecorTileWidget(TiledMapTile tile) {
            super(tile);
        }

        @Override
        protected Body onCreateBody(Collision collision) {
            return null;
        }
    }
}
