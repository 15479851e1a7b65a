/*
 * Guide dialog that shows a single image and closes on any click. If the requested name is
 * "image195" the layout's own image stays; otherwise that image is removed and the texture
 * imageName + ".png" is added as an Image at its position.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/GameGuide.json")
public class GameGuideDialog extends Superm3DialogAdapter {
String imageName;
	public GameGuideDialog(String imageName) {
	this.imageName = imageName;
	}

	@Override
	protected void doCreate(PsdGroup source) {
		// The position is read before the default image may be removed, because the replacement
		// reuses it.
		float x= findActor("image195").getX();
		float y= findActor("image195").getY();
		// replace the default guide image with the requested one at the same position
		if (!imageName.equals("image195")) {
			findActor("image195").remove();
			Texture texture = get(imageName+".png", Texture.class);
			Image image = new Image(texture);
			image.setPosition(x, y);
			source.addActor(image);
		}
		// The listener sits on the whole source, so a click anywhere closes the dialog.
		source.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GameGuideDialog.this.close();
			};
		});
	}

}
