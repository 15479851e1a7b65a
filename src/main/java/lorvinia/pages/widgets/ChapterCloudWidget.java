/*
 * Plays a one-time cloud-clearing effect over a chapter map from the chapterlock PSD. play
 * disables touch and sends each cloud layer sideways away from the middle. Layers at or left of
 * centre move left and the rest move right, each at a random speed of 220–750 px/s while fading
 * out. After 30 seconds the whole group removes itself.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import psd.lg0311.PsdAdapter;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

/** 地图云层 */
@PsdAn("scenes/chapterlock.json")
public class ChapterCloudWidget extends PsdAdapter
{
	static private float maxSpeed = 750;
	static private float minSpeed = 220;

	@Override
	protected void onCreate(PsdGroup psdGroup)
	{
		super.onCreate(psdGroup);
	}

	public final void play()
	{
		PsdGroup group = getSource();
		group.setTouchable(Touchable.disabled);
		float midX = group.getWidth() / 2f;
		for (Actor actor : group.getChildren())
		{
			int direction = (actor.getX(Align.center) <= midX) ? 1 : 0;
			float speed = MathUtils.random(minSpeed, maxSpeed);
			speed = direction == 1 ? -speed : speed;
			playEffect(actor, speed);
		}
		getSource().addAction(Actions.delay(30, new Action()
		{
			public boolean act(float delta)
			{
				getSource().remove();
				return true;
			}
		}));
	}

	private final void playEffect(Actor actor, float speed)
	{
		// Travel equals speed times the 30 s duration, e.g. -300 px/s moves -9000 px. The fade
		// takes a random whole 3 to 6 seconds, so it ends well before the movement stops.
		actor.addAction(Actions.moveBy(speed * 30, 0, 30));
		actor.addAction(Actions.alpha(0, MathUtils.random(3, 6)));
	}
}
