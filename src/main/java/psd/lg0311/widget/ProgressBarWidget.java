package psd.lg0311.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import psd.reflect.PsdImage;

/**
 * A bar made from a layout image: it shows the left {@code percent} of the image. With clip on,
 * the left part of the picture is cut out; with clip off, the whole picture is squeezed into the
 * shown width. With a duration set, setPercent moves there over that time.
 */
public class ProgressBarWidget extends Actor {
    private final PsdImage image;
    private final TextureRegion region;
    private final TextureRegion part = new TextureRegion();
    private float percent = 1, shown = 1, duration;
    private boolean clip = true;

    public ProgressBarWidget(PsdImage image) {
        this.image = image;
        Drawable d = image.getDrawable();
        region = d instanceof TextureRegionDrawable ? ((TextureRegionDrawable) d).getRegion() : null;
        setBounds(image.getX(), image.getY(), image.getWidth(), image.getHeight());
        setName(image.getName());
        setColor(image.getColor());
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(1, percent));
        if (duration <= 0) shown = this.percent;
    }

    public float getPercent() {
        return percent;
    }

    /** Seconds a later setPercent takes to run from 0 to 1. */
    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /** Keeps the source image at the bar's place. */
    @Override
    protected void positionChanged() {
        image.setPosition(getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (shown != percent) {
            float step = duration <= 0 ? 1 : delta / duration;
            shown = shown < percent ? Math.min(percent, shown + step) : Math.max(percent, shown - step);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null || shown <= 0) return;
        Color c = getColor();
        Color old = batch.getColor().cpy();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        float w = getWidth() * shown;
        if (clip) {
            part.setRegion(region, 0, 0, Math.max(1, Math.round(region.getRegionWidth() * shown)), region.getRegionHeight());
            batch.draw(part, getX(), getY(), getOriginX(), getOriginY(), w, getHeight(), getScaleX(), getScaleY(), getRotation());
        } else {
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), w, getHeight(), getScaleX(), getScaleY(), getRotation());
        }
        batch.setColor(old);
    }
}
