package psd.lg0311.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import psd.Folder;
import psd.loaders.FileManage;

/**
 * A solid rectangle of one colour. With fill-screen on it covers the whole stage world whatever
 * its bounds (hit-testing still uses its bounds).
 */
public class ColorWidget extends Actor {
    private boolean fillScreen;
    private final Vector2 tmp = new Vector2();

    public ColorWidget(Color color) {
        this(color, false);
    }

    public ColorWidget(Color color, boolean fillScreen) {
        setColor(color);
        this.fillScreen = fillScreen;
    }

    public void setFillScreen(boolean fillScreen) {
        this.fillScreen = fillScreen;
    }

    /** A white 1x1 texture (FileManage's colour-shape asset), tinted when drawn. */
    static Texture white() {
        return FileManage.get(Folder.COLOR_DIR + "ffffffff" + Folder.COLOR_SUFFIX, Texture.class);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        if (c.a * parentAlpha <= 0) return;
        float x = getX(), y = getY(), w = getWidth(), h = getHeight();
        Stage stage = getStage();
        if (fillScreen && stage != null && getParent() != null) {
            // The world corners in the parent's coordinates (the batch draws in them).
            getParent().stageToLocalCoordinates(tmp.set(0, 0));
            x = tmp.x;
            y = tmp.y;
            getParent().stageToLocalCoordinates(tmp.set(stage.getViewport().getWorldWidth(), stage.getViewport().getWorldHeight()));
            w = tmp.x - x;
            h = tmp.y - y;
        }
        Color old = batch.getColor().cpy();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(white(), x, y, w, h);
        batch.setColor(old);
    }
}
