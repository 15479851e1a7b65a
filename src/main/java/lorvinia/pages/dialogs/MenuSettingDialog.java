/*
 * Builds a settings dialog with two volume sliders and an on/off toggle pair for each. Each slider
 * is a progress bar plus a separate knob actor; initProgressBar places the knob from the stored
 * volume and wires both the bar and the knob so that touching or dragging clamps the knob, derives
 * a percent from its x position and, on release, passes that percent to an OnPercentChange. The
 * music and sound callbacks write the volume to SoundUtil and show the on or off actor depending
 * on whether the percent is exactly zero. Clicking a toggle pushes 0 or 1 through
 * ProgressHolder.setProgress, which moves the knob and fires the same callback, so slider and
 * toggle stay in step.
 */
package lorvinia.pages.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import psd.lg0311.widget.ProgressBarWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;

import lorvinia.utils.SoundUtil;
import lorvinia.utils.Superm3DialogAdapter;

@PsdAn("scenes/gameettings.json")
public class MenuSettingDialog extends Superm3DialogAdapter {

	protected interface OnPercentChange {
		void onPercent(float percent);
	}
	/**
	 * Bundles one slider's bar, knob and callback so a toggle click can drive the slider the same
	 * way a touch does.
	 */
	private final class ProgressHolder{
		ProgressBarWidget progress;
		Actor bar;
		OnPercentChange change;
		public void setProgress(float progress) {
			this.progress.setPercent(progress);

			// Same geometry as initProgressBar, so percent 0 puts the knob at minx and 1 at maxx;
			// e.g. bar x 100, width 200, knob width 20 gives minx 96, maxx 284, and 0.5 gives x
			// 190.
			float minx = this.progress.getX() - 4f;
			float maxx = this.progress.getX() + this.progress.getWidth() -bar.getWidth() + 4f;
			float len = maxx - minx;
			float x = minx + len * progress;
			bar.setPosition(x, bar.getY());

			// Firing the callback here is what stores the new volume and updates the on/off actors
			// after a toggle click.
			change.onPercent(progress);
		}
	}

	ProgressHolder music;
	ProgressHolder sound;

	@Override
	protected void doCreate(PsdGroup group) {
		super.setCloseButton("guanbi");
		super.initGroupButton("guanbi/image27", "guanbi/image28");

		// Starts at the stored music volume; zero counts as off, any other value as on.
		music = initProgressBar("yinyue/tiaozheng/image104", "yinyue/tiaozheng/image105", SoundUtil.getVolumeMusic(), new OnPercentChange() {
			@Override
			public void onPercent(float percent) {
				SoundUtil.setVolumeMusic(percent);
				Actor on = findActor("yinyue/on");
				Actor off = findActor("yinyue/off");
				on.setVisible(percent != 0f);
				off.setVisible(percent == 0f);
			}
		});

		sound = initProgressBar("yinxiao/tiaozheng/image104", "yinxiao/tiaozheng/image105", SoundUtil.getVolumeSound(), new OnPercentChange() {
			@Override
			public void onPercent(float percent) {
				SoundUtil.setVolumeSound(percent);
				// Plays sounds/btn.ogg on every sound-volume change, after the new volume has been
				// set.
				SoundUtil.playSound("sounds/btn.ogg");
				Actor on = findActor("yinxiao/on");
				Actor off = findActor("yinxiao/off");
				on.setVisible(percent != 0f);
				off.setVisible(percent == 0f);
			}
		});

		// Runs after both holders exist, because the click listeners call music.setProgress and
		// sound.setProgress.
		initOnOffButton("yinyue/on", "yinyue/off", true);
		initOnOffButton("yinxiao/on", "yinxiao/off", false);
	}

	/**
	 * Initial visibility comes from the current volume; a click swaps the pair and maps on to
	 * percent 1 and off to percent 0.
	 */
	private final void initOnOffButton(String on, String off, final boolean isMusic) {
		initButtonStyle(new String[]{on, off});

		display(on, off);

		final Actor onActor = findActor(on);
		final Actor offActor = findActor(off);

		if(isMusic){
			onActor.setVisible(SoundUtil.getVolumeMusic() != 0f);
			offActor.setVisible(SoundUtil.getVolumeMusic() == 0f);
		}else{
			onActor.setVisible(SoundUtil.getVolumeSound() != 0f);
			offActor.setVisible(SoundUtil.getVolumeSound() == 0f);
		}

		ClickListener cl = new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// If neither actor is visible, nothing is swapped, onActor stays hidden and the
				// volume is set to 0.
				if(onActor.isVisible()){
					onActor.setVisible(false);
					offActor.setVisible(true);
				}else if(offActor.isVisible()){
					onActor.setVisible(true);
					offActor.setVisible(false);
				}

				float progress = 0;
				if(onActor.isVisible()){
					progress = 1f;
				}

				if(isMusic){
					music.setProgress(progress);
				}else{
					sound.setProgress(progress);
				}
			}
		};
		onActor.addListener(cl);
		offActor.addListener(cl);
	}
	/**
	 * Returns a holder for the slider; defPrecent is expected in 0..1, since it is used directly
	 * as the knob's fraction of len.
	 */
	private final ProgressHolder initProgressBar(String progress, String bar, float defPrecent, final OnPercentChange change){
		final Actor knob = findActor(bar);

		final ProgressBarWidget progressBar = translateToProgressBarWidget(progress);

		// the knob may overhang the bar by 4 pixels on each side
		final float minx = progressBar.getX() - 4f;
		final float maxx = progressBar.getX() + progressBar.getWidth() -knob.getWidth() + 4f;
		final float len = maxx - minx;

		progressBar.setPercent(defPrecent);

		progressBar.addListener(new InputListener(){
			// The touch x is local to the bar, so the bar's x is added to get the knob's
			// coordinate; touching local x 50 gives 150, percent (150-96)/188 ≈ 0.29.
			private final float setX(float nx){
				nx = progressBar.getX() + nx;

				float x;
				if(nx < minx){
					x = minx;
				}else if(nx > maxx){
					x = maxx;
				}else{
					x = nx;
				}
				knob.setX(x);

				float precent = (x - minx) / len;

				progressBar.setPercent(precent);

				return precent;
			}
			@Override
			public boolean touchDown(InputEvent event, float x,
					float y, int pointer, int button) {
				setX(x);
				// Returning true makes scene2d send the later touchDragged and touchUp events of
				// this touch to this listener.
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				setX(x);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Only the release reports to change, so SoundUtil is written once per gesture
				// rather than on every drag step.
				float percent = setX(x);
				change.onPercent(percent);
			}
		});
		// Puts the knob where the stored volume says, e.g. 0.5 with len 188 and minx 96 gives x
		// 190.
		float x = len * defPrecent + minx;
		knob.setPosition(x , knob.getY());

		knob.addListener(new ActorGestureListener(){
			// Unlike the bar listener, this one moves the knob by a delta added to its current x.
			private final float setX(float nx){
				nx = knob.getX() + nx;

				float x;
				if(nx < minx){
					x = minx;
				}else if(nx > maxx){
					x = maxx;
				}else{
					x = nx;
				}
				knob.setX(x);

				float precent = (x - minx) / len;

				progressBar.setPercent(precent);

				return precent;
			}
			@Override
			public void pan(InputEvent event, float x, float y,
					float deltaX, float deltaY) {
				setX(deltaX);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// A zero delta just re-clamps in place and reads the percent at release.
				float percent = setX(0);
				change.onPercent(percent);
			}
		});

		ProgressHolder holder = new ProgressHolder();
		holder.progress = progressBar;
		holder.bar = knob;
		holder.change = change;
		return holder;
	}
}
