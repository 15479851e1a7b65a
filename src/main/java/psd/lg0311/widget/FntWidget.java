package psd.lg0311.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import psd.loaders.FileManage;

/**
 * Text in a BitmapFont (.fnt), laid out in the widget's box: horizontally by its alignment,
 * vertically centred. setText may be called from any thread; the layout happens when drawn.
 */
public class FntWidget extends Actor {
    private final BitmapFont font;
    private volatile String text = "";
    private int align = Align.left;
    private float fontScale = 1;
    private final GlyphLayout layout = new GlyphLayout();

    public FntWidget(String fntPath) {
        font = FileManage.get(fntPath, BitmapFont.class);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text.toString();
    }

    public void setText(String text) {
        setText((CharSequence) text);
    }

    public void setText(int value) {
        setText(String.valueOf(value));
    }

    public String getText() {
        return text;
    }

    /** Horizontal alignment in the box (Align.left/center/right). */
    public void setAlign(int align) {
        this.align = align;
    }

    /** Line height in pixels. */
    public void setTextSize(float size) {
        fontScale = size / (font.getData().lineHeight / font.getData().scaleY);
    }

    public void setFontScale(float scale) {
        fontScale = scale;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        String s = text;
        if (s.isEmpty()) return;
        boolean begin = !batch.isDrawing();
        if (begin) batch.begin();
        float oldX = font.getData().scaleX, oldY = font.getData().scaleY;
        Color oldColor = font.getColor().cpy();
        font.getData().setScale(fontScale * getScaleX(), fontScale * getScaleY());
        Color c = getColor();
        font.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        int h = (align & Align.right) != 0 ? Align.right : (align & Align.left) != 0 ? Align.left : Align.center;
        layout.setText(font, s, font.getColor(), getWidth(), h, false);
        // The cap height marks the text's visible middle: centre it in the box.
        float y = getY() + getHeight() / 2 + font.getCapHeight() / 2;
        font.draw(batch, layout, getX(), y);
        font.getData().setScale(oldX, oldY);
        font.setColor(oldColor);
        if (begin) batch.end();
    }
}
