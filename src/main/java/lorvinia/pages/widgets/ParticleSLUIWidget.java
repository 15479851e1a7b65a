/*
 * Actor that plays a particle effect loaded from a path and removes itself from the stage when the
 * effect completes. The effect advances only inside the skin's draw, using the frame delta, so it
 * progresses only while the actor is drawn.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvinia.pages.widgets.tiles.skins.ParticleTileSkin;
import lorvinia.utils.DebugUtils;

public class ParticleSLUIWidget extends Actor {
    ParticleTileSkin skin =null;
    public ParticleSLUIWidget(String path) {
        // The anonymous skin overrides drawing so each draw both steps and renders the effect.
        skin = new ParticleTileSkin(path) {
            @Override
            protected void onAnimationFinished() {
                DebugUtils.print("onAnimationFinished");
                ParticleSLUIWidget.this.autoRemove();
            }

            @Override
            public void draw(Batch batch, float x, float y, float width, float height, float alpha) {
                float delta = Gdx.graphics.getDeltaTime();
                particleEffect.update(delta);
                // Checked after update, so the frame that completes the effect triggers removal.
                if (particleEffect.isComplete()) {
                    onAnimationFinished();
                }
                // Positioned on every frame, so the effect follows the actor if it moves.
                particleEffect.setPosition(x, y);
                particleEffect.draw(batch);
            }

            @Override
            public void reset() {
                super.reset();
                // reset restarts the effect; the constructor calls it once so playback begins at
                // creation.
                particleEffect.start();
            }
        };
        // The actor's size comes from the skin and is passed back to the skin on each draw.
        setSize(skin.getWidth(), skin.getHeight());
        skin.reset();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        skin.draw(batch, getX(), getY(), getWidth(), getHeight(), parentAlpha);
    }

    public void autoRemove() {
        this.remove();
    }
}
