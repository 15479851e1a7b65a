/*
 * Loads a Tiled map, turns its visible layers into layer widgets and draws them through a camera
 * placed from the translation held by MapData. The layer widgets sit in an Array rather than as
 * scene children, so act, draw and setStage forward to each one by hand, in the order the map
 * lists its layers. Collision handling centres on one LogicLayerWidget, which receives the
 * routing, guide, save-point and boss-area object groups and the map's time value. A pause flag
 * stops all updating, and shake jitters the camera offset for a few ticks.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import psd.lg0311.actions.TimerAction;

import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.MapTiledConfig;
import lorvinia.pages.widgets.layers.AnimationLayerWidget;
import lorvinia.pages.widgets.layers.EffectLayerWidget;
import lorvinia.pages.widgets.layers.FurnishingLayerWidget;
import lorvinia.pages.widgets.layers.HiddenItemLayerWidget;
import lorvinia.pages.widgets.layers.MapLayerWidget;
import lorvinia.pages.widgets.layers.OverlayLayerWidget;
import lorvinia.pages.widgets.layers.PengZhuangLayerWidget;
import lorvinia.pages.widgets.layers.RoleLayerWidget;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.tiles.RoleWidget;
import lorvinia.pages.widgets.tiles.SavePointWidget;
import lorvinia.utils.ConfigTmxMapLoader;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.GameTmxMapRenderer;
import lorvinia.utils.box2d.Box2dWorld;

public class GameTmxWidget extends Actor {
	/**
	 * Shared by every instance. onDraw fills it from the MapData translation on each non-debug
	 * frame, and getTranslation returns this same vector.
	 */
	private static Vector3 translationVector = new Vector3();
	/**
	 * Screen-sized and fixed when the class loads. onDraw recentres it on the camera so the
	 * background fill covers the visible area.
	 */
	private static Rectangle colorRect = new Rectangle(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    private OrthographicCamera camera;
    private OrthogonalTiledMapRenderer tiledMapRenderer;
    private TiledMap map;
    private MapTiledConfig tiledConfig;
    private MapData mapData;
	private Color backcolor;
	private Array<MapLayerWidget> layers = new Array<MapLayerWidget>();
	private LogicLayerWidget collisionLayer;
	private SavePointWidget lastSavePointWidget;
	/**
	 * Holds the batch transform while onDraw swaps in the map translation, so it can be restored
	 * afterwards.
	 */
	Matrix4 matrix = new Matrix4();
	/**
	 * Shake displacement added to the camera position. It stays zero except while a shake action
	 * runs.
	 */
	private Vector2 offset = new Vector2();
	private boolean pause;
	
	public GameTmxWidget(String mapName,float screenWidth,float screenHeight,OnGameListener listener){
		// Gravity is -50 on the y axis. The world is set up before initProperties, which creates
		// the edge wall bodies through Box2dWorld.
		Box2dWorld.init(new Vector2(0, -50));
		initProperties(mapName, screenWidth, screenHeight, listener);
	}

	private final void initProperties(String mapName,float screenWidth,float screenHeight, OnGameListener listener){		
		this.tiledConfig = new MapTiledConfig("map/config.tmx");
		TmxMapLoader.Parameters param = new TmxMapLoader.Parameters();
		param.textureMinFilter = Texture.TextureFilter.Linear;
		param.textureMagFilter = Texture.TextureFilter.Linear;		
		map = new ConfigTmxMapLoader().load(mapName,param);		
		mapData = new MapData(map,screenWidth,screenHeight);		
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false,screenWidth,screenHeight);
		camera.update();	
		tiledMapRenderer = new GameTmxMapRenderer(map);	
		
		// invisible walls on the left and right edges of the map
		Rectangle rect1 = new Rectangle(-10,-10,10,mapData.getMapHeight());
		// rect1 spans x from -10 to 0, just left of the map, and rect2 below spans mapWidth to
		// mapWidth+10. Both start at y -10 and are mapHeight tall.
		final Body wall1 = Box2dWorld.createChainBody(rect1, BodyDef.BodyType.StaticBody,1,0);
		
		Rectangle rect2 = new Rectangle(mapData.getMapWidth(),-10,10,mapData.getMapHeight());
		final Body wall2 = Box2dWorld.createChainBody(rect2, BodyDef.BodyType.StaticBody,1,0);
		
		
		Filter filter = new Filter();
		// In Box2D, a positive groupIndex makes fixtures that share group 1 always collide with
		// each other, whatever their category and mask bits.
		filter.groupIndex = 1;
		filter.categoryBits = 0x00FE;
		filter.maskBits = 0x00FE;
		
			wall1.setUserData(rect1);			
		wall2.setUserData(rect2);
		for(Fixture fixture : wall1.getFixtureList()){
			fixture.setFilterData(filter);			
		}
		for(Fixture fixture : wall2.getFixtureList()){			
			fixture.setFilterData(filter);			
		}		
		
		// The actor's size is the whole map, but its origin is the screen centre. onDraw adds this
		// origin to the negated translation to place the camera.
		setSize(mapData.getMapWidth(), mapData.getMapHeight());
		setOrigin(screenWidth/2, screenHeight/2);		
		String backcolor = map.getProperties().get("backcolor",String.class);
		// The value is read as hex RGBA8888, e.g. "336699FF" or "FFFFFFFF". Values that do not
		// parse are caught here and leave no background fill.
		if(backcolor!=null) try{ this.backcolor = new Color((int) Long.parseLong(backcolor,16));}catch(Exception e){e.printStackTrace();}
		// This property must exist and be numeric, because it reaches Float.parseFloat after the
		// loop, which throws on null or malformed text.
		String time = map.getProperties().get("time",String.class);
		collisionLayer = new LogicLayerWidget(layers, listener);
		RoleLayerWidget roleLayerWidget = null;
		Array<HiddenItemLayerWidget.ItemPack> carries = new Array<HiddenItemLayerWidget.ItemPack>();
		Array<MapObjects> routings = new Array<MapObjects>();
		Array<MapObjects> guides = new Array<MapObjects>();
		Array<MapObjects> savePoints = new Array<MapObjects>();
		Array<MapObjects> bossAreas = new Array<MapObjects>();
		Array<Integer> overlayIndexs = new Array<Integer>();
		// Layers are visited in map order, so the order of the layers array, which is also the act
		// and draw order, follows the map file. Invisible layers are skipped entirely, and names
		// must match exactly through isName.
		for(int i=0;i<map.getLayers().getCount();i++){
			MapLayer layer = map.getLayers().get(i);
			if(!layer.isVisible()) continue;
			MapLayerWidget layerWidget = null;			
			if(layer instanceof TiledMapTileLayer){				
				if(isName(layer,"dimian")){
					layerWidget = new MapLayerWidget();
					// This layer is drawn by the tiled map renderer instead of the widget's own
					// draw; see onDraw.
					layerWidget.setSkipGround(true);
					layerWidget.setUsedTiledMapRenderer(true);				
				}else if(isName(layer,"nojuese")){
					roleLayerWidget = new RoleLayerWidget();					
					// Added at once without init. It later receives the collision layer's front
					// widgets.
					layers.add(roleLayerWidget);
				}else if(isName(layer, "xunbao")){
					layerWidget = new OverlayLayerWidget();
					overlayIndexs.add(i);
				}else if(isName(layer,"zhangai")){
					layerWidget = new AnimationLayerWidget();
					// The collision layer reads this tile layer and enters the list ahead of the
					// AnimationLayerWidget built from the same layer, which is appended below.
					collisionLayer.init(mapData,(TiledMapTileLayer)layer, tiledConfig);
					layers.add(collisionLayer);
				}else if(isName(layer,"zhuangshi")){
					layerWidget = new FurnishingLayerWidget();
				}else if(isName(layer, "zhidingdiaoluo")){
					HiddenItemLayerWidget hiddenItemLayerWidget = new HiddenItemLayerWidget();
					hiddenItemLayerWidget.init(mapData,(TiledMapTileLayer)layer, tiledConfig);
					// Not added to layers; only its carries are kept. A later layer with this name
					// would replace them.
					carries = hiddenItemLayerWidget.getCarries();		
				}
			}else{				
				if(isName(layer, "lujing")){
					// Object layers add their MapObjects to lists that are handed to the collision
					// layer after the loop. Several layers with the same name each add one entry.
					routings.add(layer.getObjects());					
				}else if(isName(layer, "yindao")){
					guides.add(layer.getObjects());
				}else if(isName(layer,"pengzhuang")){
					PengZhuangLayerWidget pengZhuangLayerWidget = new PengZhuangLayerWidget();
					pengZhuangLayerWidget.init(mapData,layer, tiledConfig);
				}else if(isName(layer, "cunchu")){
					savePoints.add(layer.getObjects());					
				}else if(isName(layer,"bosquyu")){
					bossAreas.add(layer.getObjects());					
				}
			}			
			// Tile layers that chose a widget above are initialised and appended here. The role,
			// collision and hidden-item cases set themselves up.
			if(layerWidget!=null){
				layerWidget.init(mapData,(TiledMapTileLayer)layer, tiledConfig);
				layers.add(layerWidget);
			}
		}
		
		collisionLayer.setGuides(guides);
		collisionLayer.setRoutings(routings);
		collisionLayer.setSavePoints(savePoints);
		collisionLayer.setBossArea(bossAreas);
		if(roleLayerWidget!=null) roleLayerWidget.setArray(collisionLayer.getFrontWidget());
		
		// Added last, so effects act and draw after every map layer.
		EffectLayerWidget effectLayerWidget = new EffectLayerWidget();
		layers.add(effectLayerWidget);		
		collisionLayer.setEffectLayer(effectLayerWidget);
		collisionLayer.setGameTime(Float.parseFloat(time));
		// Every widget in the list, including the role, collision and effect layers, gets the same
		// carries. These stay empty when the map has no zhidingdiaoluo layer.
		for(MapLayerWidget layerWidget : layers)
			layerWidget.onSetCarries(carries);		
	}
	

	@Override
	public void act(float delta) {
		// While paused nothing advances, not even actions such as shake, because super.act is
		// skipped too.
		if(pause) return;
		super.act(delta);
		for(int i=0;i<layers.size;i++){
			layers.get(i).act(delta);
		}
		
		
		mapData.act(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {	
		onDraw(batch, parentAlpha);		
	}
	
	
	private final void onDraw(Batch batch,float parentAlpha){		
		// For this draw the batch transform is replaced by the map translation, and the last step
		// restores it.
		matrix.set(batch.getTransformMatrix());
		batch.setTransformMatrix(mapData.getTranslation());		
		// Debug mode draws only the Box2D world and skips the background and every layer.
		if(DebugUtils.onlyDebugBox2d){
			Box2dWorld.draw(batch, batch.getProjectionMatrix(), mapData.getTranslation());
		}		
		else{	
			mapData.getTranslation().getTranslation(translationVector);
			// The camera sits at the negated translation plus the screen-centre origin, rounded to
			// whole pixels, and is then shifted by the shake offset. For example, translation
			// (-300, -40) with origin (400, 240) gives (700, 280).
			camera.position.set(
					MathUtils.round(-translationVector.x+getOriginX()),
					MathUtils.round(-translationVector.y+getOriginY()),
					0);
			camera.position.add(offset.x, offset.y, 0);
			camera.update();			
			if(backcolor!=null) {
				colorRect.setCenter(camera.position.x, camera.position.y);
				DebugUtils.fill(batch,colorRect,backcolor);
			}
			tiledMapRenderer.setView(camera);
			for(MapLayerWidget layerWidget : layers){
				if(layerWidget.isUsedTiledMapRenderer()){					
					// The renderer draws with its own batch, so the shared batch is ended around
					// the call and begun again for the remaining layers. This requires draw to be
					// called between begin and end.
					batch.end();
					tiledMapRenderer.renderTileLayer(layerWidget.getLayer());	
					batch.begin();
				}else layerWidget.draw(batch, parentAlpha);						
			}			
			// Box2D debug shapes are drawn over every layer.
			Box2dWorld.draw(batch, batch.getProjectionMatrix(), mapData.getTranslation());
		}
		batch.setTransformMatrix(matrix);
	}	
	
	

	public final RoleWidget getRole(){
		return collisionLayer.getRoleWidget();
	}

	public final LogicLayerWidget getCollisionLayer(){
		return collisionLayer;
	}
	
	public final MapData getMapData() {
		return mapData;
	}

	/**
	 * Only one save point stays active: the previous one is hidden and disabled before the new one
	 * is registered, stored and shown.
	 */
	public final void setSavePoint(SavePointWidget savePointWidget){
		if(lastSavePointWidget!=null)
		{
			lastSavePointWidget.setVisible(false);
			lastSavePointWidget.setDisable(true);
		}
		collisionLayer.addSavePoint(savePointWidget);
		lastSavePointWidget = savePointWidget;
		collisionLayer.setSavePointWidget(lastSavePointWidget);
		lastSavePointWidget.show();
	}
	
	/**
	 * Returns true when the layer's name equals any of the given names. Matching is exact and
	 * case-sensitive.
	 */
	private final static boolean isName(MapLayer layer,String... names){
		for(String name : names) if(layer.getName().equals(name)) return true;
		return false;
	}	
	
	@Override
	protected void setStage(Stage stage) {
		// The layers are not children of this actor, so the stage has to be passed to each one.
		super.setStage(stage);
		for(MapLayerWidget layerWidget : layers){
			layerWidget.setStage(stage);
		}
	}
	
	public void setPause(boolean value){
		pause = value;
	}
	
	public boolean isPause(){
		return pause;
	}
	
	public final void shake(){		 
		// Each call moves the offset to a random point within -20 to 20 on each axis, both ends
		// included. On the eleventh call count reaches 11, the offset returns to zero and true is
		// returned; earlier calls return false.
		addAction(new TimerAction(0.01f) {
			int length = 20,count;
			protected boolean onTimer(){
				offset.set(MathUtils.random(-length,length),
						MathUtils.random(-length,length));
				count++;
				if(count>10) {
					offset.set(0,0);
					return true;
				}
				return false;
			}
		});
	}
	
	
	public Vector2 getOffset(){
		return offset;
	}
	
	/**
	 * Returns the shared static vector, which reflects the last non-debug draw.
	 */
	public Vector3 getTranslation(){
		return translationVector;
	}
	
	
	
	/**
	 * Frees the map's textures and the renderer's own batch once the level is left.
	 */
	public void dispose(){
		tiledMapRenderer.dispose();
		map.dispose();
	}

	public TiledMap getMap(){
		return map;
	}

	
}
