/*
 * Loads a Tiled TMX map, sizes the actor to the map's pixel dimensions and draws the map with its
 * own renderer and camera inside a scene2d stage. The constructor loads the map, and initMapRender
 * must be called before the first draw because draw uses the renderer and camera it creates.
 * During draw the stage batch is ended if it is drawing and restarted afterwards, so the map
 * renderer's SpriteBatch can draw. Pan gestures translate the widget camera's combined matrix
 * directly.
 */
package priverix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

public class GameTmxWidget extends Actor {

	private OrthogonalTiledMapRenderer render;
	private OrthographicCamera camera;
	private TiledMap map;

	/**
	 * Records whether the stage batch was drawing on entry, so draw restores that same state.
	 */
	boolean begin;

	public GameTmxWidget(String path) {
		initProperties(path);
	}

	public final void initMapRender(final OrthographicCamera camera) {

		System.out.println("GameTmxWidget.initMapRender : " + camera.zoom);
		System.out.println("GameTmxWidget.initMapRender : " + camera.far);
		System.out.println("GameTmxWidget.initMapRender : " + camera.position);
		System.out.println("GameTmxWidget.initMapRender : " + camera.viewportWidth);
		System.out.println("GameTmxWidget.initMapRender : " + camera.viewportHeight);

		// scale the map relative to a 1536 pixel wide layout
		float scale = Gdx.graphics.getWidth() / 1536.0f;

		System.out.println("GameTmxWidget.scale : " + scale);
		render = new OrthogonalTiledMapRenderer(map, scale, new SpriteBatch());

		this.camera = new OrthographicCamera(getWidth(), getHeight());
		// setToOrtho(false) resets the viewport to the screen size, replacing the map size from
		// the constructor, and puts the origin at the bottom left.
		this.camera.setToOrtho(false);
		this.camera.update();

		addCaptureListener(new ActorGestureListener() {
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				GameTmxWidget.this.camera.combined.translate(deltaX, deltaY, 0);
			}
		});
	}

	private final void initProperties(String path) {
		final TmxMapLoader loader = new TmxMapLoader();
		map = loader.load(path);

		final MapProperties prop = map.getProperties();

		// Width and height are counted in tiles and tile sizes in pixels, e.g. 40 by 30 tiles of
		// 32 px give a 1280 by 960 actor; a missing property makes the unboxing throw a
		// NullPointerException.
		int mapWidth = prop.get("width", Integer.class);
		int mapHeight = prop.get("height", Integer.class);

		int tilePixelWidth = prop.get("tilewidth", Integer.class);
		int tilePixelHeight = prop.get("tileheight", Integer.class);

		int mapPixelWidth = mapWidth * tilePixelWidth;
		int mapPixelHeight = mapHeight * tilePixelHeight;
		setSize(mapPixelWidth, mapPixelHeight);

		System.out.println(getWidth() + "/" + getHeight());

		// Every tile's texture gets linear filtering; tiles that share a texture set it again each
		// time.
		for (TiledMapTileSet tileSet : map.getTileSets()) {
			for (TiledMapTile tile : tileSet) {
				tile.getTextureRegion().getTexture()
						.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		begin = batch.isDrawing();
		if (begin)
			batch.end();

		render.setView(camera);
		// This keeps the origin from setView but culls against the widget's size at the map's scale.
		render.getViewBounds().setSize(getWidth() * render.getUnitScale(), getHeight() * render.getUnitScale());
		render.render();

		if (begin)
			batch.begin();
	}

}
