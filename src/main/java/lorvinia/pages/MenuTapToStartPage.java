/*
 * Builds the tap-to-start menu screen from a PSD layout: a click anywhere on the root group opens
 * the chapter page, a hint image blinks forever, and a strip of animated characters runs across
 * the screen in an endless loop. All setup happens in onCreate, which also clears the loading
 * page's flag, attaches an OnlineDiamondTimer action, calls playSnow, shows the banner and marks
 * the game as entered from the menu. On viewport changes the background is widened to the world
 * width and shifted so it stays centred.
 */
package lorvinia.pages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;

import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import sdk.gamelg.GameUse;

import lorvinia.actions.OnlineDiamondTimer;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.LoguoGT;
import lorvinia.pages.listeners.OnlineDiamondTimerListener;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.PsdAnimationTileSkin;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.MapUtil;
import lorvinia.utils.PsdAnimationArray;
import lorvinia.utils.Superm3PsdAdapter;

/**
 * 开始界面
 */
@PsdAn("scenes/gamemenu.json")
public class MenuTapToStartPage extends Superm3PsdAdapter {

	@Override
	protected void onCreate(PsdGroup source) {
		MenuLoadingPage.isShow = false;
		getSource().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				show(new MenuChapterPage());
			}
		});
		playAction();
		initOnlineDiamond();
		initRoleLayer();
		playSnow();
		GameUse.showBanner();
		LoguoGT.isFromMenu = true;
	}
	
	@Override
	public void onViewportChange(Viewport viewport) {
		super.onViewportChange(viewport);
		// Half the extra world width, e.g. world 1280 and source 960 give dx 160, so a background
		// starting at the source's left edge is moved to -160 and its new 1280 width covers both
		// margins equally.
		float dx = (viewport.getWorldWidth() - getSource().getWidth()) / 2f;
		PsdImage bg = findActor("image0");
		bg.setWidth(viewport.getWorldWidth());
		bg.moveBy(-dx, 0);
	}

	private final void initOnlineDiamond() {
		getSource().addAction(new OnlineDiamondTimer(new OnlineDiamondTimerListener() {
			@Override
			public boolean onTimer() {
				// The listener returns false on every tick; how the timer uses that result is
				// decided inside OnlineDiamondTimer.
				return false;
			}
		}));
	}
	
	private final void initRoleLayer() {
		Group layers = new Group();
		layers.setWidth(Gdx.graphics.getWidth());
		layers.setX(0);
		// The group's height of 100 is the baseline every tile is placed on.
		layers.setHeight(100);
		getSource().addActor(layers);
		
		// Everyone starts left of the group's origin, so they begin off-screen and the monsters
		// trail the role; "hf" sits 40 higher than the others.
		addRole(layers, -100);
		addMonster(layers, "wn5", -300, 0);
		addMonster(layers, "pc1", -450, 0);
		addMonster(layers, "hf", -600, 40);
		
		// endlessly runs the role and monsters across the screen
		MoveToAction moveTo = new MoveToAction() {
			@Override
			protected void begin() {
				// Skips the superclass begin and puts the group back at x 0, so every pass starts
				// from the same spot.
				actor.setX(0);
			}
			@Override
			protected void end() {
				// Restarting on completion calls begin again, which makes the run endless.
				restart();
			}
		};
		// The extra 800 lets the rearmost monster clear the right edge: at the end the group is at
		// width+800 and the monster at -600 inside it is at width+200.
		moveTo.setX(Gdx.graphics.getWidth() + 800);
		moveTo.setDuration(12);
		layers.addAction(moveTo);
	}
	
	private final void addRole(Group layer, float x) {
		PsdAnimationArray animations = MapUtil.translateArray("skins", "role");
		// Frame duration and loop mode are set before the skin is built from the animations.
		animations.setDuration(GameConfig.ROLE_FRAME).setPlayMode(Animation.PlayMode.LOOP);
		PsdAnimationTileSkin skin = new PsdAnimationTileSkin(animations);
		skin.setScale(GameConfig.ROLE_SKIN_SCALE);
		skin.play("run");
		TileWidget tile = new TileWidget(skin);
		tile.setPosition(x, layer.getHeight());
		layer.addActor(tile);
	}
	
	private final void addMonster(Group layer, String name, float x, float y) {
		SpineTileSkin skin = new SpineTileSkin("spines/"+name);
		skin.play("move");
		// Monsters are mirrored horizontally; the role is not.
		skin.setFlipX(true);
		TileWidget tile = new TileWidget(skin);
		tile.setPosition(x, layer.getHeight() + y);
		layer.addActor(tile);
		
	}
	
	/**
	 * image2 fades out over 1s, fades back in over 1s, then waits 0.5s, repeating a 2.5s cycle
	 * forever.
	 */
	private final void playAction() {
		Actor touch = findActor("image2");
		SequenceAction sequence = Actions.sequence();
		sequence.addAction(Actions.alpha(0, 1f));
		sequence.addAction(Actions.alpha(1, 1f));
		sequence.addAction(Actions.delay(0.5f));
		touch.addAction(Actions.forever(sequence));
	}
	
	@Override
	protected void onKeyBack() {
		// The back key on this screen exits the game.
		GameUse.exit();
	}
}
