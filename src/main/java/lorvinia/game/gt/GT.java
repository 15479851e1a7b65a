/*
 * Builds reusable scene2d actions for a looping pulse, a one-shot shake and an endless spin, and
 * holds the global debug flag that LoguoGT reads to pick its thresholds.
 */
package lorvinia.game.gt;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 专业用来写公用表达式的地方
 */
public class GT {

    //开发者模式
    public static boolean DeBug;



    /**
     * 无限循环缩放
     */
    public static Action foreverScale(float scale, float invest) {
        // scaleTo sets absolute values, so each loop ends back at scale 1 whatever the start was,
        // and one full pulse takes 2 × invest.
        return Actions.forever(Actions.sequence(
                Actions.scaleTo(scale, scale, invest),
                Actions.scaleTo(1f, 1f, invest)
        ));
    }

    /**
     * 抖动效果
     * @param invest 间隔
     */
    public static Action shake(float angle, float invest) {
        // The four rotations sum to zero and take 6 × invest in all; with angle 10 and invest 0.1
        // the actor swings to +10, −10, +10 and back to its start over 0.6 s.
        return Actions.sequence(
                Actions.rotateBy(angle, invest, Interpolation.sineIn),
                Actions.rotateBy(-angle*2, invest*2, Interpolation.sineIn),
                Actions.rotateBy(angle*2, invest*2),
                Actions.rotateBy(-angle, invest)
        );
    }

    /**
     * 360旋转
     */
    public static Action rotationForever(float time) {
        // The negative angle turns clockwise in scene2d, and time is the duration of one full
        // turn.
        return Actions.forever(Actions.rotateBy(-360, time));
    }


}
