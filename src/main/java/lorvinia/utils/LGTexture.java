/*
 * Builds solid-colour textures and dimming overlays, and makes grayscale copies of a region of an
 * existing texture as a new Pixmap that the caller owns.
 */
package lorvinia.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LGTexture {
    /**
     * Created on the first creatLeMask call and then shared by every mask image.
     */
    private static Texture maskTexture;

    public static Image creatLeMask(float alpha, float width, float height) {
        if (maskTexture == null) {
            // One opaque black pixel, which the Image stretches to any size; the alpha of the
            // image colour sets how dark the mask is, e.g. alpha 0.5 dims what lies beneath by
            // half.
            maskTexture = getTexturePixmap(0, 0, 0, 255, 1, 1);
        }
        Image image = new Image(maskTexture);
        image.setColor(1, 1, 1, alpha);
        image.setSize(width, height);
        return image;
    }

    public static Texture getTexturePixmap(int r, int g, int b, int a, int w,
                                           int h) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        // Channels are given from 0 to 255 and scaled to the 0 to 1 floats that Pixmap expects.
        pixmap.setColor(r / 255f, g / 255f, b / 255f, a / 255f);
        pixmap.fill();
        return new Texture(pixmap);
    }

    public static int mRGB;

    /**
     * 把texture的区域变为灰色 并返回pixmap 显示的时候可以 new Image(new Texture(pixmap));
     */
    public static Pixmap getGrayPixmap(Texture texture, int sx, int sy, int w,
                                       int h) {
        TextureData td = texture.getTextureData();
        td.prepare();
        // consumePixmap may hand over a pixmap that the caller must dispose, which disposePixmap
        // reports below.
        Pixmap source = td.consumePixmap();

        Pixmap grayPixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        // Pixels are replaced, not blended, so semi-transparent ones keep their alpha and turn gray.
        grayPixmap.setBlending(Pixmap.Blending.None);
        // Copies the w by h region that starts at sx, sy to the top-left corner of the new pixmap.
        grayPixmap.drawPixmap(source, 0, 0, sx, sy, w, h);
        if (td.disposePixmap()) {
            source.dispose();
        }
        Color color = new Color();
        for (int i = 0; i < grayPixmap.getHeight(); i++) {
            for (int j = 0; j < grayPixmap.getWidth(); j++) {
                int rgb = grayPixmap.getPixel(j, i);
                // RGBA8888 packs red in the top byte, then green, blue and alpha; the standard
                // luma weights give, for opaque pure red, gray = 0.299.
                float gray = (0.299f * ((rgb & 0xff000000) >>> 24)
                        + 0.587f * ((rgb & 0x00ff0000) >>> 16) + 0.114f * ((rgb & 0x0000ff00) >>> 8)) / 255f;
                color.set(gray, gray, gray, (rgb & 0x000000ff) / 255f);
                grayPixmap.setColor(color);
                grayPixmap.drawPixel(j, i);
            }
        }
        return grayPixmap;
    }

}
