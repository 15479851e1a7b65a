package lorvinia.pages.widgets.layers;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import lorvinia.models.MovableWidget;
import lorvinia.pages.models.MapData;

/**
 * The top layer of passing effects: dying monsters, sparkles, landing dust, hit flashes, spilled
 * coins, items flying to the role. Each acts until it asks to be removed; drawn while in view.
 */
public class EffectLayerWidget extends MapLayerWidget {
    private final Array<MovableWidget> effects = new Array<MovableWidget>();

    public void addEffect(MovableWidget effect) {
        if (effect != null && !effects.contains(effect, true)) effects.add(effect);
    }

    public Array<MovableWidget> getEffects() {
        return effects;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = 0; i < effects.size; i++) {
            MovableWidget effect = effects.get(i);
            // An effect taken over by another group (e.g. an item flying to the HUD) leaves.
            if (effect.shouldRemove() || (effect instanceof Actor && ((Actor) effect).getParent() != null)) {
                effects.removeIndex(i--);
                continue;
            }
            effect.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        MapData data = map != null ? map : MapData.getInstance();
        Rectangle bounds = data == null ? null : data.getViewBounds();
        for (int i = 0; i < effects.size; i++) {
            MovableWidget effect = effects.get(i);
            if (!effect.shouldRemove() && (bounds == null || effect.doAction(bounds))) effect.draw(batch, parentAlpha);
        }
    }
}
