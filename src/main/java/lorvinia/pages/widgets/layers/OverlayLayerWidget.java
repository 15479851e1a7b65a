package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.pages.models.Collision;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.utils.box2d.Box2dWorld;

/**
 * The treasure layer (xunbao): tiles covering secret places. When the role touches a cover, it
 * and every cover joined to it fade away, showing what is behind.
 */
public class OverlayLayerWidget extends MapLayerWidget {

    @Override
    protected TileWidget onCreateTileWidget(int x, int y, TiledMapTileLayer.Cell cell, TiledMapTile tile) {
        return place(new CoverTileWidget(tile, this, x, y), getAttrMap(tile), tile, x, y);
    }

    /**
     * Fades the cover at x, y and, through their sides, all covers joined to it.
     */
    final void reveal(int x, int y) {
        if (tiles == null || x < 0 || y < 0 || x >= tiles.length || y >= tiles[x].length) return;
        TileWidget widget = tiles[x][y];
        if (!(widget instanceof CoverTileWidget)) return;
        CoverTileWidget cover = (CoverTileWidget) widget;
        if (cover.revealed) return;
        cover.revealed = true;
        cover.setActionAlways(true);
        cover.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                cover.shouldRemove(true);
            }
        })));
        reveal(x - 1, y);
        reveal(x + 1, y);
        reveal(x, y - 1);
        reveal(x, y + 1);
    }

    /**
     * One cover tile; its sensor body only notices the role.
     */
    public static class CoverTileWidget extends TileWidget {
        private final OverlayLayerWidget layer;
        private final int cellX, cellY;
        boolean revealed;

        public CoverTileWidget(TiledMapTile tile, OverlayLayerWidget layer, int cellX, int cellY) {
            super(tile);
            this.layer = layer;
            this.cellX = cellX;
            this.cellY = cellY;
        }

        @Override
        protected Body onCreateBody(Collision collision) {
            return Box2dWorld.createSensorBody(localPolygon(collision), BodyDef.BodyType.StaticBody, 0, 0);
        }

        @Override
        protected Filter onCreateBodyFilterData() {
            return filter(CAT_SENSOR, 0xFFFF, 0);
        }

        /**
         * The role touched it: the hidden place opens.
         */
        @Override
        public void updateCollision(MovableWidget mover, TileWidget tile, Direction direction, boolean blocking) {
            if (mover instanceof RoleWidget && !revealed) layer.reveal(cellX, cellY);
        }

        /**
         * Covers stop nothing.
         */
        @Override
        public boolean isThrough(MovableWidget mover, Direction direction) {
            return true;
        }

        public boolean isRevealed() {
            return revealed;
        }
    }
}
