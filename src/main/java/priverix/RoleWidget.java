/*
 * Runs the player character: a tile widget whose position comes from a Box2D dynamic body, drawn
 * with a Spine skin, steered through the RoleController moves and jump. Each act call scans
 * current contacts for showing ladders, sets the floating flag, counts game time down, copies the
 * horizontal input onto the body, reads the body back into the actor position, and picks the idle,
 * run or jump animation. Pickups and hits change the counters (gold, diamond, bullets, life, time)
 * and report each change through the OnRoleListener. Timed buffs run as TimerCounter actions whose
 * listener undoes the buff when the timer ends. The static role field holds the most recently
 * constructed instance.
 */
package priverix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.LinkedList;

import lorvinia.actions.RoleGrowUpTimerCounter;
import lorvinia.actions.RoleInvincibleTimerCounter;
import lorvinia.actions.RoleJumpingTimerCounter;
import lorvinia.actions.RoleMagnetTimerCounter;
import lorvinia.actions.RoleSpeedTimerCounter;
import lorvinia.actions.TimerCounter;
import lorvinia.configs.Config;
import lorvinia.configs.GameConfig;
import lorvinia.game.gt.SoundString;
import lorvinia.models.Direction;
import lorvinia.models.MovableWidget;
import lorvinia.models.RoleController;
import lorvinia.pages.listeners.OnPlayOnceListener;
import lorvinia.pages.listeners.OnRoleListener;
import lorvinia.pages.models.Collision;
import lorvinia.pages.models.MapData;
import lorvinia.pages.models.Switch;
import lorvinia.pages.models.TileAttrMap;
import lorvinia.pages.widgets.layers.LogicLayerWidget;
import lorvinia.pages.widgets.tiles.BrickTileWidget;
import lorvinia.pages.widgets.tiles.BulletWidget;
import lorvinia.pages.widgets.tiles.DiamondWidget;
import lorvinia.pages.widgets.tiles.GoldWidget;
import lorvinia.pages.widgets.tiles.ItemWidget;
import lorvinia.pages.widgets.tiles.LadderWidget;
import lorvinia.pages.widgets.tiles.MonsterWidget;
import lorvinia.pages.widgets.tiles.SandDriftWidget;
import lorvinia.pages.widgets.tiles.TileWidget;
import lorvinia.pages.widgets.tiles.skins.SpineTileSkin;
import lorvinia.utils.DebugUtils;
import lorvinia.utils.box2d.Box2dWorld;

public class RoleWidget extends TileWidget implements MovableWidget, RoleController {
	
	/**
	 * Set in the constructor, so it points at the last RoleWidget built.
	 */
	public static RoleWidget role;
	
	private OnRoleListener roleListener;
	private LogicLayerWidget collisionLayerWidget;
	
	private float speed;
	/**
	 * Base upward velocity of a jump; jump adds jumpingIncrement to it and writes the sum straight
	 * into the body's y velocity.
	 */
	private float jumping;
	/**
	 * Last vertical velocity set through setJumpIpulse; playDeath and a head bump (set to 0)
	 * change only this field, not the body.
	 */
	private float jumpIpulse;
	private float driftForce;
	private float gravity;
	
	private float defaultScale;
	private float bodyHeight;
	
	/**
	 * Extra horizontal speed from a speed pickup, added to the input speed in the current
	 * direction; 0 means no buff.
	 */
	public float speedIncrement;
	public float jumpingIncrement;
	
	private float monsterSpring;
	private String bullet;
	private float bulletSpeed;
	
	private boolean inDriftSand;
	private boolean playJumpEffect;
	/**
	 * False until positionChanged has first moved the body onto the actor; after that the body
	 * drives the position and the collision shape is no longer synced here.
	 */
	private boolean moveBody;
	private boolean jumpProtecting;
	private boolean invincible;
	/**
	 * True only while the hurt flash from playHurt runs, so hurtBy ignores repeat hits in that
	 * window.
	 */
	private boolean unbeatable;

	private boolean isDeath;
	private Vector2 killPoint;
	
	/**
	 * Most jumps allowed before a landing: with 2, a ground jump and one air jump succeed and a
	 * third press fails until jumpCountUpdate is reset.
	 */
	private int jumpCount=2;

	private Direction face=Direction.right;

	/**
	 * Objects currently touching the role, kept without duplicates by addContacts; act reads it
	 * for ladders and the floating test.
	 */
	private Array<Object> contacts=new Array<>(10);

	private int bulletCount=Config.BULLET.getVal();
	private int maxBulletCount=Config.BULLET.getVal();
	private int jumpCountUpdate;
	private int life=Config.LIFE.getVal();
	private int gold;
	private int diamond;
	private float gameTime;
	
	/**
	 * On while a horizontal key is held; its tag holds the signed horizontal velocity that
	 * setLinearVelocityX stores.
	 */
	private Switch horizontalMove
	=new Switch().setTag(0f);//移动
	/**
	 * Its tag is the pickup area, 600 by 600 until a magnet pickup resizes it, and it is
	 * re-centred on the role whenever the position changes.
	 */
	private Switch magnet
	=new Switch().setTag(new Rectangle(0,0,600,600));//吸金币
	/**
	 * On while a speed or jump buff runs; its tag is the list of trail positions, newest first.
	 */
	private Switch moves
	=new Switch().setTag(new LinkedList<Vector2>());
	private Collision moveCollision;

	private static final String IDLE="idle",RUN="run",JUMP="jump",DEATH="death";

	public RoleWidget(TiledMapTile tile,LogicLayerWidget collisionLayerWidget
	,OnRoleListener listener
			) {
		super(tile);
		this.collisionLayerWidget=collisionLayerWidget;
		roleListener=listener;
		role=this;
	}

	@Override
	protected void onInitTileSkin(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
		
		skin=new SpineTileSkin("spine/role");
		// The scale read here is the base that growUp divides by to get the body rate and that the
		// grow-up timer restores.
		defaultScale=((SpineTileSkin)skin).getScale();
        playIdle();
        // Advances the skin once so the idle pose is set up before the first frame.
        skin.act(0.1f);

	}

	@Override
	protected void onInitAttrMap(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
		
		jumping=attrMap.get("jumping",Float.class,
				GameConfig.JUMP_IMPULSE);
		speed=attrMap.get("speed",Float.class,
				GameConfig.ROLE_SPEED);
		
		monsterSpring=attrMap.getAttr("player")
		.get("monsterSpring.val",Float.class,
                GameConfig.KILL_MONSTER_JUMP_IMPULSE);

		bullet=attrMap.getAttr("player")
		.get("bullet.path",String.class,
				GameConfig.BULLET_SKIN);
		bulletSpeed=attrMap.getAttr("player")
		.get("bullet.speed",Float.class,
				GameConfig.BULLET_SPEED);
		
	}

	@Override
	protected void onInitCollision(TileAttrMap attrMap, TiledMapTile tile, MapData mapData) {
		
		super.onInitCollision(attrMap, tile, mapData);
		
		collision.getBoundary(tempRect);
        // The origin is the bottom centre of the collision bounds, so flipping and scaling keep
        // the feet in place.
        setOrigin(tempRect.width/2,0);
		
        killPoint=new Vector2();
        // Shifts the shape by the collision offset before building the body; a rate of -1 builds
        // it at its unscaled size.
        collision.getPolygon().translate(collision.getOffset().x, collision.getOffset().y);
		onCreateBody(collision, -1);
		
	}

	/**
	 * Builds the role's dynamic body from the collision polygon, scaled about its bottom centre
	 * when rate is positive, and records its height in metres for isHeadPoint.
	 */
	protected Body onCreateBody(Collision collision, float rate) {
		
		Polygon p=collision.getPolygon();
		Rectangle r=p.getBoundingRectangle();
		// Resets the polygon position before applying the offset, so rebuilding at a new scale
		// does not add the offset twice.
		p.setPosition(0, 0);
		p.translate(collision.getOffset().x, collision.getOffset().y);
        if(rate>0f){
        	p.setOrigin(r.width/2, 0);
            p.setScale(rate, rate);
        }

		body=Box2dWorld.createPolygonBody(p,BodyDef.BodyType.DynamicBody,1,0.1f);
		
        // Box2D bullet mode turns on continuous collision so a fast body does not pass through
        // thin tiles.
        body.setBullet(true);
        body.setUserData(this);
        
        bodyHeight=Box2dWorld.pix2metre(p.getBoundingRectangle().height);
        
        Filter filter=new Filter();
        // In Box2D, fixtures that share a negative group index never collide with each other; with
        // all category and mask bits set, the role still collides with every other category.
        filter.groupIndex=-1;
        filter.categoryBits=255;
        filter.maskBits=255;
		for(Fixture f:body.getFixtureList()){  
			f.setFilterData(filter);   
        }
		
		return body;
		
	}
	
	/**
	 * On entering sand the current gravity scale is saved and replaced by the sand's, and the jump
	 * count is reset; leaving puts the saved scale back.
	 */
	@Override
	public void setInDriftSand(SandDriftWidget sand,boolean inDriftSand) {
		this.inDriftSand=inDriftSand;
		this.driftForce=sand.getDriftForce();
		if(inDriftSand) {
			gravity=body.getGravityScale();
			body.setGravityScale(sand.getGravityForce());
			resetJumpCount();
		}
		else body.setGravityScale(gravity);
	}
	
	/**
	 * Teleports both the actor and the body and clears the body's velocity, so the role does not
	 * keep speed from before the move.
	 */
	public final void forcePosition(float x,float y) {
		
		setPosition(x, y);
		
		if(body!=null)	{
			Box2dWorld.pix2metre(tv2.set(getX(), getY()));
			body.setTransform(tv2, 0);
			body.setLinearVelocity(0, 0);
		}
	}

	@Override
	protected void positionChanged() {
		
		// Until the body takes over, the collision shape follows the actor using whole-pixel
		// coordinates.
		if(!moveBody&&collision!=null)	collision.setPosition((int)getX(), (int)getY());
		
		if(viewBounds==null) viewBounds=new Rectangle();
		viewBounds.setPosition((int)getX(), (int)getY());
		
		// sync the body to the actor position once, until it starts driving the position
		if(	!moveBody
				&&getX()>0&&getY()>0
				&&body!=null
				)	{
			Box2dWorld.pix2metre(tv2.set(getX(), getY()));
			body.setTransform(tv2, 0);
			moveBody=true;
		}
		
		if(magnet.isOn())
		((Rectangle)magnet.getTag()).setCenter(getX(Align.center), getY(Align.center));

	}
	
	private final boolean isPlaying(String key) {
		return key.equals(((SpineTileSkin)skin).getPlayKey());
	}
	
	/**
	 * Uses one bullet and fires it from the role's centre in the facing direction; returns null
	 * and spawns nothing when the count is zero.
	 */
	public final BulletWidget launchBullet() {
		
		if(bulletCount>0){
			bulletCount--;
		}else return null;
		
		BulletWidget b=
				new BulletWidget(bullet,
						face==Direction.right?bulletSpeed:-bulletSpeed);
		b.setPosition(getX(Align.center),getY(Align.center), Align.center);
		b.initMapAttrs(null, null, null);
		collisionLayerWidget.addBullet(b);
		
		roleListener.onUpdateBullet();
		
		return b;
		
	}
	
	public final void pickUpItem(GoldWidget gold) {
		// The isNew flag is cleared on first pickup, so the same coin counts once even if it is
		// touched again.
		if(gold.isNew){
			SoundString.playSound("sounds/getCoin02.ogg");
			gold.setNew(false);
			this.gold++;
			roleListener.onUpdateGold();
		}
	}
	
	public final void pickUpItem(DiamondWidget diamond) {
		if(diamond.isNew){
			SoundString.playSound("sounds/getCoin02.ogg");
			diamond.setNew(false);
			this.diamond++;
			roleListener.onUpdateDiamond();
		}
	}
	
	/**
	 * Only the first matching flag in this chain applies, so an item with both gold and bullets
	 * only gives gold.
	 */
	public final void pickUpItem(ItemWidget item) {
		
		if(item.growUp) {
			growUp(true, item.growUpScale);
			// The timer's end runs growUp back to defaultScale, returning the body to its unscaled
			// size.
			timerCounter(RoleGrowUpTimerCounter.class, item.growUpDuration,
					new Runnable() {
						@Override
						public void run() {
							growUp(false, defaultScale);
						}
					});
		}
		else if(item.chest){
			SoundString.playSound("sounds/getTreasureChest.ogg");
		}
		else if(item.gold>0){
			SoundString.playSound("sounds/getCoin02.ogg");
			this.gold+=item.gold;
			roleListener.onUpdateGold();
		}
		else if(item.bullet>0){
			SoundString.playSound("sounds/getBullet.ogg");
			// Example: 3 bullets plus a pickup of 5 with a maximum of 6 gives 8, clamped to 6.
			bulletCount+=item.bullet;
			if(bulletCount>maxBulletCount)
				bulletCount=maxBulletCount;
			
			roleListener.onUpdateBullet();
		}
		else if(item.speed>0f){//加速
			SoundString.playSound("sounds/getRunShoe.ogg");

			moves.set(true);
			speedIncrement=item.speed;
			timerCounter(RoleSpeedTimerCounter.class,item.speedDuration, new Runnable() {
				
				@Override
				public void run() {
					speedIncrement=0;
					// Both increments are 0 only when the other buff has also ended, so the trail
					// stops only after the last movement buff.
					if(jumpingIncrement==speedIncrement) {
						moves.set(false);
						((LinkedList<Vector2>)moves.getTag()).clear();
					}
				}
			});
		}
		else if(item.jumping>0f){//跳跃
			SoundString.playSound("sounds/getJumpShoe.ogg");

			moves.set(true);
			jumpingIncrement=item.jumping;
			timerCounter(RoleJumpingTimerCounter.class,item.jumpingDuration, new Runnable() {
				@Override
				public void run() {
					jumpingIncrement=0;
					if(jumpingIncrement==speedIncrement) {
						moves.set(false);
						((LinkedList<Vector2>)moves.getTag()).clear();
					}
				}
			});
		}
		else if(item.time>0f){//加时间
			SoundString.playSound("sounds/getTime.ogg");
			gameTime+=item.time;
			roleListener.onUpdateTime();
		}
		else if(item.invincible>0f){//无敌
			SoundString.playSound("sounds/getNiubility.ogg");
			invincible=true;
			timerCounter(RoleInvincibleTimerCounter.class, item.invincible, new Runnable() {
				@Override
				public void run() {
					invincible=false;
					setColor(1, 1, 1, 1);
				}
			});
		}
		else if(item.life>0){//加life
			SoundString.playSound("sounds/getLife.ogg");
			life++;
			roleListener.onUpdateLife(false);
		}
		else if(item.magnet>0f){//磁铁
			SoundString.playSound("sounds/getMagnet.ogg");
			SoundString.playMusic("sounds/magnet.ogg");
			magnet.set(true);
			
			Rectangle r=(Rectangle)magnet.getTag();
			// The radius becomes half the square's side: a radius of 150 gives a 300 by 300 area
			// centred on the role.
			r.setSize(item.magnetRadius*2,item.magnetRadius*2);
			r.setCenter(getX(Align.center), getY(Align.center));

			timerCounter(RoleMagnetTimerCounter.class,item.magnet, new Runnable() {
				@Override
				public void run() {
					SoundString.stopMusic("sounds/magnet.ogg");
					magnet.set(false);
				}
			});
		}
		else if(item.fall){
			SoundString.playSound("sounds/getGravity.ogg");
		}
	}
	boolean isGrowUp;
	/**
	 * Runs as an action, so the old body is destroyed in the actor update rather than at the
	 * moment of pickup.
	 */
	private final void growUp(boolean isGrowUp,final float scale) {
		// rebuild the body at the new scale, keeping its position and velocity
		addAction(new Action() {
			@Override
			public boolean act(float delta) {
				((SpineTileSkin)getSkin()).setScale(scale);
				Vector2 p=body.getPosition();
				Vector2 v=body.getLinearVelocity();
				Box2dWorld.destroyNow(body);
				// The body rate is the new scale over the base scale: a base of 0.5 and a new
				// scale of 0.75 build the body at 1.5 times its size.
				body=onCreateBody(collision, scale/defaultScale);
				body.setTransform(p, 0f);
				body.setLinearVelocity(v);
				RoleWidget.this.isGrowUp=isGrowUp;
				return true;
			}
		});
	}

	/**
	 * Returns whether damage was taken: false while invincible or still flashing from the last
	 * hit, otherwise one life is lost and the flash starts.
	 */
	public final boolean hurtBy(MovableWidget enemy){
		if(invincible||unbeatable) return false;
		
		SoundString.playSound("sounds/playerHurt.ogg");
		life--;
		roleListener.onUpdateLife(false);
		playHurt();
		return true;
	}
	
	public final void playHurt() {
		unbeatable=true;
		AlphaAction a=new AlphaAction(),b=new AlphaAction();
		a.setAlpha(0.2f);
		b.setAlpha(1);
		a.setDuration(0.25f);
		b.setDuration(0.25f);
		// Three fades to 0.2 alpha and back, each 0.25 s, keep the role unbeatable for 1.5 s.
		addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(a,b)),new Action() {
			@Override
			public boolean act(float delta) {
				unbeatable=false;
				return true;
			}
		}));
	}

	public final void playIdle() {
		((SpineTileSkin)skin).play(IDLE);
    }
	
	public final void playJump() {
		((SpineTileSkin)skin).play(JUMP);
    }
	
	public final void playRun() {
		((SpineTileSkin)skin).play(RUN);
    }
	
	/**
	 * Guarded by isDeath, so it takes a life and starts the one-shot death animation only once
	 * until setDeath(false).
	 */
	public final void playDeath(OnPlayOnceListener onPlayOnceListener) {
		if(!isDeath){
			life--;
			isDeath=true;
			jumpIpulse=200;
			((SpineTileSkin)skin).playOnce(DEATH,onPlayOnceListener);
		}
	}
	
	public final void face(Direction face) {
		this.face=face;
        ((SpineTileSkin)skin).setFlipX(face==Direction.left);
    }

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(skin!=null) {
			SpineTileSkin s=((SpineTileSkin)skin);
			if(moves.isOn()){
				
				// Each trail copy's alpha falls with its age: with 5 entries the newest is drawn
				// at 1.0 and the oldest at 0.2.
				LinkedList<Vector2> shadows=((LinkedList<Vector2>)moves.getTag());
				
				if(jumpingIncrement>0&&speedIncrement>0){
					for(int i=0;i<shadows.size();i++){
						Vector2 v=shadows.get(i);
						s.drawN(batch, v.x, v.y,(shadows.size()-i)*.2f);
					}
				}
				else if(speedIncrement>0){
					// With only the speed buff the trail keeps the current y, so copies spread
					// only horizontally; the jump buff alone keeps the current x.
					for(int i=0;i<shadows.size();i++)
						s.drawN(batch, shadows.get(i).x,getY(), (shadows.size()-i)*.2f);
				}
				else if(jumpingIncrement>0){
					for(int i=0;i<shadows.size();i++)
					{
						Vector2 v=shadows.get(i);
						s.drawN(batch, getX()+getOriginX(),v.y, (shadows.size()-i)*.2f);
					}
				}
			}
			s.draw(batch, getX()+getOriginX(), getY(),getRotation(), getColor());
		}
		
		onDrawDebug(batch, parentAlpha);
		
		// record shadow positions for the speed/jump trail
		if(moves.isOn()){
			moveDelay+=Gdx.graphics.getDeltaTime();
			if(moveDelay>GameConfig.ROLE_SHADOW_DELAY){
				// Subtracting the delay instead of zeroing keeps the capture rate steady when
				// frames run long.
				moveDelay-=GameConfig.ROLE_SHADOW_DELAY;

				LinkedList<Vector2> shadows=((LinkedList<Vector2>)moves.getTag());
				shadows.addFirst(new Vector2(getX()+getOriginX(),getY())); 
				// Keeps at most ROLE_SHADOW_COUNT positions by dropping the oldest.
				if(shadows.size()>GameConfig.ROLE_SHADOW_COUNT)
					shadows.removeLast();
			}
		}
		
	}
	
	@Override
	protected void onDrawDebug(Batch batch, float parentAlpha) {
		super.onDrawDebug(batch, parentAlpha);
		if(DebugUtils.debug&&magnet.isOn()){
			DebugUtils.draw(batch, magnet.getTag(),Color.CYAN);
		}
	}

	public final void addContacts(Object obj){
		// Checks identity first, so an object reported in contact twice is stored once.
		if(!contacts.contains(obj, true))
			contacts.add(obj);
	}
	
	public final void removeContacts(Object obj){
		contacts.removeValue(obj, false);
	}
	
	private final void updateGameTime(float delta) {
		// Notifies only when the whole-second part changes: 10.2 minus 0.3 gives 9.9, and 10
		// differs from 9, so the listener fires.
		int old=(int)gameTime;
		gameTime-=delta;
		if(old!=(int)gameTime) roleListener.onUpdateTime();
	}

	private final void updateMovingVelocity(float delta) {
		Vector2 v = body.getLinearVelocity();
		
		// In sand the input speed is scaled by SAND_DRIFT_X before the speed buff is added.
		if(inDriftSand) {
			v.x=horizontalMove.getFloat()*GameConfig.SAND_DRIFT_X;
		}
		else v.x=horizontalMove.getFloat();
		
		// The buff is added away from zero: with input -4 and buff 2 the velocity becomes -6, and
		// with no input none is added.
		if(speedIncrement!=0&&v.x!=0){
			if(v.x>0) v.x+=speedIncrement;
			else v.x-=speedIncrement;
		}
		
		if(inDriftSand) {
			// Falling in sand is replaced by the drift velocity; once rising faster than 3 the
			// normal gravity scale comes back.
			if(v.y<0) {
				v.y=driftForce;
			}
			else if(v.y>3) {
				body.setGravityScale(gravity);
			}
		}
		
		body.setLinearVelocity(v);
	}
	
	private final void updatePosition(float delta) {
		
		// Once dead the actor stops following the body.
		if (!isDeath) {
			Vector2 v = Box2dWorld.metre2pix(body);
			// topY stays at -10000 unless act found a showing ladder in contact; then the role
			// stands on the highest ladder top.
			if(topY>-10000)
				setPosition(v.x, topY);
			else 
				setPosition(v.x, v.y);
		}
	}

	private final void updateAnimation(float delta) {
		if (!isDeath) {
            // In the air the jump animation wins, except in sand; on the ground jumpProtecting
            // holds the jump animation for the 0.2 s after a jump.
            if(floating&&!inDriftSand){
				if(!isPlaying(JUMP))
				{
	                 playJump();
				}
			}
			else if(!jumpProtecting) {
				if(horizontalMove.isOff()){
					if(!isPlaying(IDLE))
					{
		                 playIdle();
					}
				}
				else {
					if(!isPlaying(RUN))
					{
		                 playRun();
					}
				}
				
			}
		}
	}

    int floatingFrame;
	int topY;
	float velocityX;
	float velocityY;
	private boolean floating;
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Reset each frame so a ladder affects position only in frames where it is still in
		// contact.
		topY=-10000;
		
		if(contacts.size>0){
			for(Object obj:contacts)
				if(obj instanceof LadderWidget){
						LadderWidget ladder=(LadderWidget)obj;
						if(ladder.isShowing()) {
							ladder.getCollision().getBoundary(tempRect);
							topY=Math.max(topY,(int)(tempRect.getY()+tempRect.getHeight()));
						}
				}
			// Any contact, ladder or not, resets the airborne frame counter.
			floatingFrame=0;
		}
		else floatingFrame++;
		
		// airborne once there has been no contact for several frames
		floating=floatingFrame > 6;
		
		updateGameTime(delta);
		
		updateMovingVelocity(delta);
		
		updatePosition(delta);
		
		updateAnimation(delta);

	}

	@Override
	public boolean doAction(Rectangle viewRange) {
		
		return true;
		
	}

	@Override
	public boolean isMoving() {
		// The role counts as moving only while a horizontal key is held and it is alive.
		if(isDeath) return false;
		return horizontalMove.isOn();
	}

	@Override
	public float getForceX(float delta) {
		return 0f;
	}

	@Override
	public float getForceY(float delta) {
		return 0f;
	}

	public final float getJumpIpulse() {
		return jumpIpulse;
	}
	
	public final boolean isCollisionTile(TileWidget tile) {
		return isCollision(tile.getCollision());
	}
	
	public final boolean isCollision(MovableWidget movable) {
		return isCollision(movable.getCollision());
	}
	
	/**
	 * A monster can be stomped only if it is not a spike and the role's body is moving downward.
	 */
	public boolean isKillMonster(MonsterWidget monster) {
		if(monster.isSpike()) return false;
		return body.getLinearVelocity().y<0;
	}

	@Override
	public boolean hasEvent(MovableWidget movable, Direction side) {
		return false;
	}

	@Override
	public boolean isThrough(MovableWidget movable, Direction side) {
		return false;
	}

	public void setInvincible(boolean invincible) {
		this.invincible = invincible;
	}

	public boolean isInvincible() {
		return invincible;
	}
	
	@Override
	public void setRouting(Polyline routing,MapObject obj, MapData mapData) {
	
	}
	
	/**
	 * Returns the bottom centre of the collision boundary, reusing one vector for every call.
	 */
	public Vector2 getKillPoint() {
		collision.getBoundary(tempRect);
		killPoint.set(tempRect.getX() + tempRect.getWidth()/2, tempRect.y);
		return killPoint;
	}
	
	private float moveDelay;
	
	/**
	 * Bounces the role with the monsterSpring velocity from the player attributes.
	 */
	public final void setJumpIpulse() {
		setJumpIpulse(monsterSpring);
	}
	
	/**
	 * Keeps the current horizontal speed and replaces only the vertical one.
	 */
	public final void setJumpIpulse(float jumpIpulse) {
		
		this.jumpIpulse = jumpIpulse;
		
		if(body!=null){
			Vector2 v = body.getLinearVelocity();
			body.setLinearVelocity(v.x, jumpIpulse);
		}
	}
	
	private final void setLinearVelocityX(float val) {
		
		// A value of 0 turns the switch off, which updateAnimation reads as idle; a non-zero value
		// also turns the role to face that way.
		horizontalMove.set(val!=0);
		horizontalMove.setTag(val);
		
		if(val!=0)
		face(val<0?Direction.left:Direction.right);
		
		Vector2 v = body.getLinearVelocity();
		v.x = val;
		body.setLinearVelocity(v);
		
	}

	@Override
	public void moveLeft(boolean on) {
		
		// Releasing left stops only if the role still faces left, so letting go of left while
		// right is held keeps the rightward run.
		if (!isDeath){
			if(on)
			setLinearVelocityX(-speed);
			else if(face==Direction.left)
			setLinearVelocityX(0);
		}
		
	}

	@Override
	public void moveRight(boolean on) {
		
		if (!isDeath){
			if(on)
			setLinearVelocityX(speed);
			else if(face==Direction.right)
			setLinearVelocityX(0);
		}
		
	}

	@Override
	public boolean jump(boolean on) {
		if(isDeath || !on) return false;

		// Each successful jump uses one of jumpCount; a bottom contact, entering sand or
		// resetJumpCount sets jumpCountUpdate back to 0.
		if(jumpCountUpdate<jumpCount)
		{
			jumpCountUpdate++;
			
			// In sand the jump velocity, including any buff, is scaled by SAND_DRIFT_Y.
			if(inDriftSand) this.setJumpIpulse((jumping+jumpingIncrement)*GameConfig.SAND_DRIFT_Y);
			else this.setJumpIpulse(jumping+jumpingIncrement);
			
			playJump();
			
			if(jumpingIncrement==0)
				SoundString.playSound("sounds/jump.ogg");
			else
				SoundString.playSound("sounds/jumpBuff.ogg");

			if(!isPlaying(JUMP))
			playJump();
			// Keeps updateAnimation from switching to idle or run for 0.2 s, before the floating
			// test has had time to turn on.
			jumpProtecting=true;
			addAction(Actions.delay(0.2f, new Action() {
				@Override
				public boolean act(float delta) {
					jumpProtecting=false;
					return true;
				}
			}));
			return true;
		}

		return false;
	}
	
	@Override
	public void updateCollision(MovableWidget bullet,TileWidget tile, Direction side, boolean v) {
		if(v){
			// Landing on any tile restores all jumps.
			if(side==Direction.bottom)
			{
				if(tile instanceof LadderWidget) {
					LadderWidget ladder=(LadderWidget)tile;
					ladder.isShowing();
				}
				jumpCountUpdate=0;
			}
			else if(side==Direction.top)
			{
				// A head bump clears the stored vertical impulse; no sound plays when the tile is
				// a broken brick.
				jumpIpulse=0;
				boolean jumpWall=true;
				if(tile instanceof BrickTileWidget&&
						((BrickTileWidget)tile).isBroken()) {
					jumpWall=false;
				}
				if(jumpWall)
					SoundString.playSound("sounds/headCollision.ogg");
			}
		}
	}

	/**
	 * Starts a timer of the given type for the duration, then runs the listener; the first running
	 * action of exactly that class is removed first, so picking up the same buff again restarts
	 * its timer instead of stacking.
	 */
	public final void timerCounter(Class<? extends TimerCounter> key,float duration,Runnable listener){

		// replace a running counter of the same type
		Array<Action> actions=getActions();
		for(int i=0;i<actions.size;i++){
			Action a=actions.get(i);
			if(a.getClass().equals(key)){
				actions.removeIndex(i);
				break;
			}
		}
		
		try {
			// Needs a public no-argument constructor; if creation fails the error is printed and
			// no timer is added, so the buff's end listener never runs.
			TimerCounter t=key.newInstance();
			t.setDuration(duration);
			t.setListener(listener);
			addAction(t);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Rectangle getViewBounds() {
		return viewBounds;
	}

	public final int getGold() {
		return gold;
	}
	
	public int getDiamond(){
		return diamond;
	}

	public void setGameTime(float gameTime) {
		this.gameTime=gameTime;
		roleListener.onUpdateTime();
	}
	
	public final float getGameTime() {
		return gameTime;
	}

	public final int getLife() {
		return life;
	}

	public final Switch getMagnet() {
		return magnet;
	}
	
	public final int getBulletCount() {
		return bulletCount;
	}

	public final int getMaxBulletCount() {
		return maxBulletCount;
	}

	public final boolean isDeath() {
		return isDeath;
	}
	
	/**
	 * Clearing moveBody lets the next positive position move the body onto the actor again.
	 */
	public final void setDeath(boolean isDeath) {
		this.isDeath=isDeath;
		moveBody=false;
	}

	public void setLife(int life) {
		this.life = life;
		roleListener.onUpdateLife(false);
	}
	

	public void addLife(int life) {
		this.life += life;
		SoundString.playSound("sounds/getLife.ogg");
		roleListener.onUpdateLife(false);
	}

	/**
	 * Read-once flag: the first call after a landing plays the touch-ground sound and returns
	 * true, later calls return false.
	 */
	public boolean isPlayJumpEffect() {
		if(playJumpEffect){
			SoundString.playSound("sounds/touchGround.ogg");
			playJumpEffect=false;
			return true;
		}
		return false;
	}

	public Collision getMoveCollision() {
		return moveCollision;
	}

	public final void resetJumpCount() {
		
		jumpCountUpdate=0;
		// Marks a landing effect only when coming down from the air outside sand, and not while
		// one is already pending.
		if(floating&&!playJumpEffect
				&&!inDriftSand
				) 
			playJumpEffect=true;
	}

	public final void setJumpCount(int jumpCountUpdate) {
		this.jumpCountUpdate=jumpCountUpdate;
	}

	public boolean isFloating() {
		return floating;
	}
	
	/**
	 * Compares in the body's local frame in metres: a point within 0.1 of the body's top counts as
	 * the head.
	 */
	public final boolean isHeadPoint(Vector2 p) {
		return getBody().getLocalPoint(p).y>=(bodyHeight-0.1f);
	}
	
	/**
	 * A point at most 0.1 metres above the body's local origin counts as the feet.
	 */
	public final boolean isFootPoint(Vector2 p) {
		return getBody().getLocalPoint(p).y<=0.1f;
	}

}
