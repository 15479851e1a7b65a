/*
 * Extends the scene adapter with a button sound, back-key handling, two-image press buttons and a
 * layout chosen by screen width. The static width and height come from the first viewport it sees
 * and are shared with Superm3DialogAdapter.
 */
package lorvinia.utils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import psd.lg0311.PsdAdapter;

public class Superm3PsdAdapter extends PsdAdapter {
    /**
     * Stays 0 until onViewportChange first runs; any width of 1024 or less, including 0, selects
     * the scenes960 layout.
     */
    public static float height;
    public static float width;
    /**
     * Turns the press sound in initGroupButton on or off; initButtonStyle plays its sound whatever
     * this is set to.
     */
    protected boolean initBtnSound=true;
    public Superm3PsdAdapter() {
    }

    public Superm3PsdAdapter(String jsonPath) {
        super(jsonPath);
    }

    @Override
    public void onViewportChange(Viewport viewport) {
        // Only the first viewport is recorded, so later resizes do not change which layout is
        // chosen.
        if(width==0&&height==0){
            width=viewport.getWorldWidth();
            height=viewport.getWorldHeight();
        }
    }


    @Override
    protected Actor initButtonStyle(Actor actor) {
        actor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundUtil.playSound("sounds/btn.ogg");
                // Returning false means this listener does not take the touch and gets no touchUp
                // for it.
                return false;
            }
        });
        return super.initButtonStyle(actor);
    }

    @Override
    public boolean keyDown(int keycode) {
        // The back key calls hideDialog when any dialog is open and onKeyBack otherwise; it is
        // always consumed, and every other key is passed on.
        if (keycode == Keys.BACK) {
            if (getDialogs().size > 0) {
                hideDialog();
            } else {
                onKeyBack();
            }
            return true;
        }
        return false;
    }

    protected void onKeyBack() {
    }

    protected void playSnow() {
    }

    protected void initGroupButton(String btnPressed,String btnUp){
        final Actor btn = findActor(btnPressed);
        final Actor up = findActor(btnUp);
        up.setVisible(false);
        btn.getParent().addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A subclass can clear initBtnSound to silence this press sound.
                if(initBtnSound){
                    SoundUtil.playSound("sounds/btn.ogg");
                }
                btn.setVisible(false);
                up.setVisible(true);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btn.setVisible(true);
                up.setVisible(false);
            }
        });
    }

    @Override
    protected String getPsdJsonPath() {
        if(width<=1024){
            String newPath=super.getPsdJsonPath().replace("scenes","scenes960");
            DebugUtils.print(width+" x "+height+"    "+newPath);
            return newPath;
        }
        DebugUtils.print(width+" x "+height+"    "+super.getPsdJsonPath());
        return super.getPsdJsonPath();
    }
}
