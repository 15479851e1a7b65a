package psd.lg0311;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ColorWidget;
import psd.reflect.PsdGroup;

/**
 * A modal dialog: built like a page from its layout, centred over its page with a mask behind it
 * (index 0 of its layout root). Tapping the mask closes it while auto-close is on (the default).
 */
public abstract class DialogAdapter extends PsdAdapter {
    private boolean autoClose = true;
    private final Color background = new Color(0, 0, 0, 0.6f);
    private ColorWidget mask;
    private boolean closed;

    protected abstract void doCreate(PsdGroup root);

    @Override
    protected void onCreate(PsdGroup root) {
        doCreate(root);
        setBackgroundColor(background);
    }

    /** Builds the mask: a world-wide rectangle of the colour at index 0 of the dialog's layout. */
    protected void setBackgroundColor(Color color) {
        mask = new ColorWidget(color, true);
        // Hit anywhere: the bounds reach far past any world.
        mask.setBounds(-4096, -4096, 8192 + getSource().getWidth(), 8192 + getSource().getHeight());
        mask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (autoClose) close();
            }
        });
        getSource().addActorAt(0, mask);
    }

    /** Colour of the mask behind the dialog (applies also after the dialog is built). */
    public void setBackground(Color color) {
        background.set(color);
        if (mask != null) mask.setColor(color);
    }

    /** Whether tapping the mask closes the dialog. */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /** Clicking the actor of that name closes the dialog. */
    protected void setCloseButton(String name) {
        Actor button = findActor(name);
        if (button == null) return;
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        });
    }

    /** Called when the dialog closes. */
    protected void onClose(PsdGroup root) {
    }

    /** Closes this dialog: onClose, off the screen and off its page's stack. */
    public void close() {
        if (closed) return;
        closed = true;
        onClose(getSource());
        if (getSource() != null) getSource().remove();
        if (owner != null) owner.dialogClosed(this);
    }
}
