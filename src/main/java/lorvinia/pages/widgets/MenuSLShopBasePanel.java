/*
 * Shared base for the shop panels: it stores the adapter, group, path and type it was built with.
 * It gives subclasses two helpers: one swaps a button's rest and held images during a touch, the
 * other puts a new actor in the place of an existing one.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import psd.lg0311.PsdGroupProxy;
import psd.reflect.PsdGroup;

import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3DialogAdapter;

public class MenuSLShopBasePanel extends PsdGroupProxy {
    protected PsdGroup slGroup;
    public String type;
    protected String path;
    protected Superm3DialogAdapter adapter;

    public MenuSLShopBasePanel(Superm3DialogAdapter adapter, PsdGroup slGroup, String path, String type) {
        super(slGroup, path);
        this.slGroup = slGroup;
        this.type = type;
        this.path = path;
        this.adapter = adapter;
    }


    /**
     * pressed names the image shown at rest and release the image shown while held; both paths
     * must resolve through the adapter.
     */
    protected void initGroupButton(String pressed, String release) {
        System.out.println("pressed: "+pressed +"  release: "+release);
        final Actor pressedActor = adapter.findActor(pressed);
        final Actor releaseActor = adapter.findActor(release);
        releaseActor.setVisible(false);
        // The listener is on the images' parent, so a touch anywhere on the button counts;
        // touchDown returns true so scene2d also delivers touchUp, which restores the rest image.
        pressedActor.getParent().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundUtil.playSound("sounds/btn.ogg");
                pressedActor.setVisible(false);
                releaseActor.setVisible(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressedActor.setVisible(true);
                releaseActor.setVisible(false);
            }
        });

    }

    /**
     * The new actor takes the old one's bounds and name, so later lookups by that name reach it,
     * and sits just before it in the parent's draw order.
     */
    protected void replace(Actor actor, Actor header) {
        header.setBounds(actor.getX(), actor.getY(), actor.getWidth(), actor.getHeight());
        header.setName(actor.getName());
        actor.getParent().addActorBefore(actor, header);
        actor.remove();
    }

}
