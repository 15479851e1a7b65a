package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;

/**
 * The role layer (nojuese): draws, at this depth, the role, the ladders and the quicksand the logic
 * layer owns. It does not act them: the logic layer does.
 */
public class RoleLayerWidget extends MapLayerWidget {
    private Array<Array<MovableWidget>> arrays = new Array<Array<MovableWidget>>();

    public void setArray(Array<Array<MovableWidget>> arrays) {
        this.arrays = arrays;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        MapData data = map != null ? map : MapData.getInstance();
        Rectangle bounds = data == null ? null : data.getViewBounds();
        for (Array<MovableWidget> array : arrays) {
            for (int i = 0; i < array.size; i++) {
                MovableWidget widget = array.get(i);
                if (widget != null && (bounds == null || widget.doAction(bounds))) widget.draw(batch, parentAlpha);
            }
        }
    }
}
