/*
 * Stage whose viewport is an ExtendViewport built from four static world bounds. These default to
 * 1024x768 up to 1536x768, and setExtendViewport replaces them. Existing stages keep their
 * viewport; only stages constructed afterwards use the new bounds.
 */
package psd.lg0311;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import psd.reflect.PsdGroup;
import psd.reflect.PsdStage;

public class ExtendStage extends PsdStage {
    private static float minWorldWidth;
    private static float minWorldHeight;
    private static float maxWorldWidth;
    private static float maxWorldHeight;

    static {
        minWorldWidth = 1024;
        minWorldHeight = 768;
        maxWorldWidth = 1536;
        maxWorldHeight = 768;
    }

    public ExtendStage(Object group) {
        // With MyGdxGame's bounds of 720 by 720 up to 1536 by 720, the world keeps at least 720
        // units in each direction. It can stretch wider up to 1536 units, and bars fill any space
        // beyond that.
        super(group, PsdGroup.reflect(group), new ExtendViewport(minWorldWidth, minWorldHeight, maxWorldWidth, maxWorldHeight, new OrthographicCamera()));
    }

    /**
     * 在创建新的Stage时生效
     *
     * @param minWorldWidth  最小宽
     * @param minWorldHeight 最小高
     * @param maxWorldWidth  最大宽
     * @param maxWorldHeight 最大高
     */
    public static void setExtendViewport(float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight) {
        ExtendStage.minWorldWidth = minWorldWidth;
        ExtendStage.minWorldHeight = minWorldHeight;
        ExtendStage.maxWorldWidth = maxWorldWidth;
        ExtendStage.maxWorldHeight = maxWorldHeight;
    }
}
