/*
 * Same flow as the plain diamonds dialog but on the gamediamondsjin layout: the constructor value
 * is shown as "+N" in afntgame, and a two-second delayed action closes the dialog, returning true
 * so it fires once.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gamediamondsjin.json")
public class GameDiamondsjinbiDialog extends Superm3DialogAdapter {
	int diamond;
	public GameDiamondsjinbiDialog(int diamond) {
		this.diamond = diamond;
	}

	@Override
	protected void doCreate(PsdGroup source) {
		FntWidget fnt = findActor("afntgame");
		fnt.setText("+"+diamond);
		addAction(Actions.delay(2, new Action() {
			
			@Override
			public boolean act(float delta) {
				GameDiamondsjinbiDialog.this.close();
				return true;
			}
		}));
		
	}

}
