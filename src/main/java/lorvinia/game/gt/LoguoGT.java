/*
 * Holds game-specific constants and helpers: win and fail thresholds chosen by GT.DeBug, a dim
 * overlay and an invisible catch-all layer added to a given group, and static fields that record
 * where the player came from before a guide is shown.
 */
package lorvinia.game.gt;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ColorWidget;

/**
 * 专用的表达式
 */
public class LoguoGT {

    /**
     * 角色通关数
     */
    public static final int toMianWinCount = 5;
    /**
     * 失败数
     */
    public static final int toMainFailCount = 8;


    /**
     * 开发者模式
     */
    public static final int toMianWinCountDebug = 5;
    public static final int toMainFailCountDebug = 8;

    public static int getWinCount() {
        // With the shown constants both branches give 5, so the debug flag does not change the
        // result.
        return GT.DeBug ? toMianWinCountDebug : toMianWinCount;
    }

    public static int getFailCount() {
        // Both branches give 8 with the shown constants.
        return GT.DeBug ? toMainFailCountDebug : toMainFailCount;
    }

    /**
     * 创建一个黑色的半透蒙层
     */
    public static Actor createMask(Group parent) {
        ColorWidget colorWidget = new ColorWidget(new Color(0, 0, 0, 0.7f));
        // The mask is sized to the window in pixels at creation, so a later resize relies on
        // setFillScreen rather than on this size.
        colorWidget.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        colorWidget.setFillScreen(true);
        parent.addActor(colorWidget);
        // toBack makes it the first child drawn, so it dims whatever lies behind the group while
        // the group's other children draw on top of it.
        colorWidget.toBack();
        colorWidget.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });
        return colorWidget;
    }


    //点哪都有反应
    public static Actor createAnyClick(Group parent) {
        ColorWidget clickMask = new ColorWidget(new Color(0, 0, 0, 0));
        // The 9999 × 9999 size makes the layer large enough to take touches anywhere.
        clickMask.setSize(9999, 9999);
        clickMask.setFillScreen(true);
        parent.addActor(clickMask);
        clickMask.toFront();
        // After toFront the layer is the last child; lowering its index by one swaps it with the
        // previous last child, so with children [a, b] the order becomes [a, mask, b] and b stays
        // above the catcher.
        clickMask.setZIndex(clickMask.getZIndex() - 1);
        return clickMask;
    }


    public static final int FROM_NONE = 0; //从首页直接进来
    public static final int FROM_FAIL = 1; //从失败界面进来
    public static final int FROM_WIN = 1; //获胜界面进来

    /**
     * A mutable static flag shared by every screen that reads or sets it.
     */
    public static boolean isFromMenu = false;

    /**
     * Starts at FROM_NONE until a screen assigns another source.
     */
    public static int showGuideSource = FROM_NONE;

}
