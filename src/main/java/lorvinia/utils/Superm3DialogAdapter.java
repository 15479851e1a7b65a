/*
 * Extends the dialog base class with a button click sound, a close button, two-image press buttons
 * and a staggered pop-in animation for named nodes. It picks a lower-resolution layout from the
 * screen width stored in Superm3PsdAdapter. That width is 0, and so counts as small, until a
 * Superm3PsdAdapter has seen a viewport.
 */
package lorvinia.utils;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import psd.lg0311.DialogAdapter;
import psd.reflect.PsdGroup;

public class Superm3DialogAdapter extends DialogAdapter {
    @Override
    protected Actor initButtonStyle(Actor actor) {
        // ClickListener plays the sound on a completed click, not on touch down.
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundUtil.playSound("sounds/btn.ogg");
            }
        });
        return super.initButtonStyle(actor);
    }

    @Override
    protected void doCreate(PsdGroup psdGroup) {
    }

    boolean isPoping;

    public boolean isPoping() {
        return isPoping;
    }

    @Override
    protected void setCloseButton(String btnClose) {
        // findActor searches the dialog's whole actor tree by name.
        Actor btn = getSource().findActor(btnClose);
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
    }

    protected void initGroupButton(String btnPressed,String btnUp){
        final Actor btn = findActor(btnPressed);
        final Actor up = findActor(btnUp);
        up.setVisible(false);
        // The listener is on the parent, so a touch anywhere in that group swaps the images;
        // btnPressed is shown at rest and btnUp only while the touch is held.
        btn.getParent().addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundUtil.playSound("sounds/btn.ogg");
                btn.setVisible(false);
                up.setVisible(true);
                // Returning true claims the touch, which is what makes scene2d deliver the
                // matching touchUp.
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                btn.setVisible(true);
                up.setVisible(false);
            }
        });
    }
    protected void playPopAction(String... nodes) {

        // Input to the whole dialog is blocked until the last delay below runs.
        getSource().setTouchable(Touchable.disabled);
        for (int i = 0; i < nodes.length; i++) {
            final Actor actor = findActor(nodes[i]);
            // A centred origin makes nodes grow from their middle. Scale 0 hides them until
            // their delay.
            actor.setOrigin(Align.center);
            actor.setScale(0);
            // Node i starts at 0.5 + 0.3 i seconds; with three nodes they start at 0.5, 0.8 and
            // 1.1 seconds, and each bounces to full size over 0.65 seconds.
            actor.addAction(Actions.delay(0.5f + i * 0.3f, new Action() {
                @Override
                public boolean act(float delta) {
                    actor.addAction(Actions.scaleTo(1, 1, 0.65f, Interpolation.bounceOut));
                    // Returning true ends this one-shot action, so the scale action is added only
                    // once.
                    return true;
                }
            }));
        }
        // With three nodes this runs at 1.4 seconds, while the last node is still bouncing, so
        // input comes back before the animation ends.
        getSource().addAction(Actions.delay(0.5f + nodes.length * 0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                getSource().setTouchable(Touchable.enabled);
                onPlayPopComplete();
                return true;
            }
        }));
    }
    protected void onPlayPopComplete(){

    }

    @Override
    protected String getPsdJsonPath() {
        if(Superm3PsdAdapter.width<=1024){
            // String.replace changes every "scenes" in the path, e.g. scenes/menu.json becomes
            // scenes960/menu.json.
            String newPath=super.getPsdJsonPath().replace("scenes","scenes960");
            DebugUtils.print(Superm3PsdAdapter.width+" x "+Superm3PsdAdapter.height+"    "+newPath);
            return newPath;
        }
        DebugUtils.print(Superm3PsdAdapter.width+" x "+Superm3PsdAdapter.height+"    "+super.getPsdJsonPath());
        return super.getPsdJsonPath();
    }


}
