/*
 * Shows a warning that plays sounds/jinggao.ogg and blinks an image every half second, then after
 * two seconds closes itself and reports to the listener.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import psd.lg0311.actions.TimerAction;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.game.gt.SoundString;
import lorvinia.pages.listeners.OnDialogListener;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/waring.json")
public class WaringDialog extends Superm3DialogAdapter {
	OnDialogListener listener;

	public WaringDialog(OnDialogListener listener) {
		this.listener = listener;
	}

	@Override
	protected void doCreate(PsdGroup group) {
		setAutoClose(false);
		SoundString.playSound("sounds/jinggao.ogg");
		final Actor warning = findActor("waring/image164");
		// onTimer returns false each time, and forever keeps the toggling running for as long as
		// the actor acts.
		warning.addAction(Actions.forever(new TimerAction(.5f) {
			@Override
			protected boolean onTimer() {
				if(warning.isVisible()){
					warning.setVisible(false);
				}else{
					warning.setVisible(true);
				}
				return false;
			}
		}));
		// Returning true ends this action after one run; close() runs before listener.onClose
		// receives this dialog.
		group.addAction(Actions.delay(2f, new Action() {
			@Override
			public boolean act(float delta) {
				close();
				listener.onClose(WaringDialog.this);
				return true;
			}
		}));
	}

}
