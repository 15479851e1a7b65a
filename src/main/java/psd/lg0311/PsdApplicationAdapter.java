/*
 * Base application that makes ExtendStage the stage type before handing off to the subclass's
 * onCreate(Class). It also draws an optional FPS label after each frame. The label is built lazily
 * through a one-shot Action. Static helpers set and test the global image decrypt code.
 */
package psd.lg0311;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;

import psd.framework.PsdReflectApplicationAdapter;
import psd.lg0311.utils.DecryptFileHandle;
import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdStage;

/**
 * 继承{@link PsdApplicationAdapter}来全局设置Stage类型为{@link ExtendStage}
 */
public abstract class PsdApplicationAdapter extends PsdReflectApplicationAdapter {

    @Override
    protected void onCreate() {
        // This runs before the subclass hook, so every stage it creates is an ExtendStage.
        setStageClass(ExtendStage.class);// 全局设置Stage类型
        onCreate(ExtendStage.class);
    }

    protected abstract void onCreate(Class<? extends PsdStage> psdStageClass);

    Action action;
    FntWidget fpsWidget;

    /**
     * 显示fps
     *
     * @param fntPath fnt文件路径
     * @param x       水平坐标
     * @param y       垂直坐标
     */
    public final void showFPS(String fntPath, float x, float y) {
        // The widget is built inside render rather than here, so construction happens on the
        // render thread during the next frame.
        action = new Action() {
            @Override
            public boolean act(float delta) {
                fpsWidget = new FntWidget(fntPath);
                fpsWidget.setPosition(x, y);
                // Returning true lets render drop the action after one run, so the widget is built
                // once per showFPS call.
                return true;
            }
        };
    }

    @Override
    public void render() {
        super.render();
        if (action != null && action.act(Gdx.graphics.getDeltaTime())) {
            action = null;
        }
        if (fpsWidget != null && getStageGroup().getBatch() != null) {
            fpsWidget.setText("FPS : " + Gdx.graphics.getFramesPerSecond());
            fpsWidget.draw(getStageGroup().getBatch(), 1);
        }
    }

    /**
     * 静态函数,作用于全局图片加载使用
     *
     * @param decryptCode 图片加密字符串,若为 null 则为不加密
     * @see DecryptFileHandle#setDecryptCode(String)
     **/
    public static void setDecryptCode(String decryptCode) {
        DecryptFileHandle.setDecryptCode(decryptCode);
    }

    public static boolean isDecryptTexture() {
        // Textures count as encrypted whenever any non-null code is set.
        return DecryptFileHandle.getDecryptCode() != null;
    }
}
