package lorvinia.models;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;

import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;

/**
 * A map object the logic layer acts, draws and moves.
 */
public interface MovableWidget {
    void act(float delta);

    void draw(Batch batch, float parentAlpha);

    /** @return true when the widget should act this frame (always-acting, or inside the camera bounds) */
    boolean doAction(Rectangle cameraBounds);

    /** @return the widget's cell rectangle in map pixels, or null before it is placed */
    Rectangle getViewBounds();

    /** @return true when the widget moves by itself (tile movement through getForceX/Y) */
    boolean isMoving();

    /** Pixels to move along x this frame (tile movement). */
    float getForceX(float delta);

    /** Pixels to move along y this frame (tile movement). */
    float getForceY(float delta);

    Collision getCollision();

    /**
     * A contact between mover and tile on side dir; blocking is true when the tile stops the mover.
     */
    void updateCollision(MovableWidget mover, TileWidget tile, Direction dir, boolean blocking);

    boolean shouldRemove();

    boolean isCollision(Collision collision);

    /** Gives the widget a route (a lujing polyline, world pixels). */
    void setRouting(Polyline polyline, MapObject object, MapData mapData);

    void setInDriftSand(SandDriftWidget sand, boolean inSand);

    /** @return true when mover passes through this widget when coming from dir */
    boolean isThrough(MovableWidget mover, Direction dir);

    /** @return true when a pass-through contact from dir still raises updateCollision */
    boolean hasEvent(MovableWidget mover, Direction dir);
}
