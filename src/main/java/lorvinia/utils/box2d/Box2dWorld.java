/*
 * A single static Box2D world, with helpers that build bodies and joints from libGDX geometry
 * given in pixels, convert units at 100 pixels per metre, run deferred actions and draw a debug
 * view. init must run before any other method, since nearly all of them use the static world.
 * Calling init again disposes the old world. act steps the world and then runs and clears the
 * queued Runnables, which is where destroy(Body) takes effect. Every body built here has fixed
 * rotation, and its shape is disposed once the fixture exists. metre2pix(Body) and getContactPoint
 * return shared static vectors that the next call overwrites.
 */
package lorvinia.utils.box2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;

import lorvinia.utils.DebugUtils;
import lorvinia.utils.MapUtil;

/** Physics world
 */
public class Box2dWorld {
	/**
	 * The two factors are reciprocals, so pix2metre followed by metre2pix gives back the input up
	 * to float rounding, e.g. 250 px becomes 2.5 m and then 250 px again.
	 */
	public static final float metresPerPixel = 0.01f;
	public static final float pixelsPerMetre = 100f;

	/**
	 * Null until init, so calling any method that uses it before then throws a
	 * NullPointerException.
	 */
	private static World world;
	/**
	 * Scratch vector returned by metre2pix(Body); copy the result before the next call if it must
	 * be kept.
	 */
	private static Vector2 temp = new Vector2();

	/**
	 * Scaled in init by pixelsPerMetre, so the debug outlines line up with sprites drawn in
	 * pixels.
	 */
	private static ScaledBox2DDebugRenderer box2dDebugRenderer = new ScaledBox2DDebugRenderer();

	/**
	 * Passed to every world.step; one iteration each trades how closely contacts and joints are
	 * resolved for speed.
	 */
	private static int positionIterations = 1;
	private static int velocityIterations = 1;


	/**
	 * Runnables run in the order they were added, once per act, after the step has finished.
	 */
	private static final Array<Runnable> actions = new Array<Runnable>();
	/**
	 * Scratch vector returned by getContactPoint and overwritten by each call.
	 */
	private static Vector2 contactV2 = new Vector2();

	private Box2dWorld() {
	}

	/**
	 * Disposing the previous world removes all its bodies and joints, and the contact listener has
	 * to be set again. Actions still queued for the old world's bodies are dropped with it. Passing
	 * false turns sleeping off, so bodies stay awake.
	 */
	public final static void init(Vector2 gravity) {
		if (world != null)
			world.dispose();
		actions.clear();

		world = new World(gravity, false);
		box2dDebugRenderer.setScale(pixelsPerMetre);
	}

	public final static void setContactListener(ContactListener contactListener) {
		world.setContactListener(contactListener);
	}

	/**
	 * The pair matches whichever fixture belongs to which body; only touching contacts count, not
	 * ones whose bounding boxes merely overlap.
	 */
	public final static boolean isContact(Body b1, Body b2) {
		// Linear scan of every current contact; the test accepts the pair in either fixture order,
		// A=b1 and B=b2 or A=b2 and B=b1.
		for (Contact c : world.getContactList()) {
			Fixture fixtureA = c.getFixtureA();
			Fixture fixtureB = c.getFixtureB();
			if (c.isTouching() && (fixtureA.getBody().equals(b1) || fixtureA.getBody().equals(b2)))
				if (fixtureB.getBody().equals(b2) || fixtureB.getBody().equals(b1))
					return true;
		}
		return false;
	}

	/**
	 * If the step or an action throws, the exception is printed and swallowed; the remaining
	 * actions are skipped and the queue is not cleared, so the already-run actions run again on
	 * the next act.
	 */
	public static boolean act(float delta) {

		try {
			world.step(delta, velocityIterations, positionIterations);

			// run actions queued during the step, e.g. deferred body destruction
			for ( Runnable r : actions )
				r.run();

			actions.clear();

		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The result is always false, so it carries no information.
		return false;
	}

	/**
	 * Deferred because Box2D locks the world during a step and its contact callbacks; a null body
	 * is not queued, and any exception from destroyBody is swallowed when the action runs.
	 */
	public final static void destroy(final Body body) {
		if (body != null) {
			actions.add(new Runnable() {
				@Override
				public void run() {
					if (world != null && body != null) {
						try {
							world.destroyBody(body);
						}
						catch (Exception e) {
						}
					}
				}
			});
		}

	}

	/**
	 * Destroys immediately, so it must not be called inside a step or a contact callback; a null
	 * world or body makes it a no-op.
	 */
	public final static void destroyNow(final Body body) {
		if (world != null && body != null) {
			try {
				world.destroyBody(body);
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Unlike destroy(Body), this runs at once and needs an initialised world.
	 */
	public final static void destroy(Joint joint) {
		if (joint != null) {
			world.destroyJoint(joint);
		}
	}

	/**
	 * The radius is halved before conversion, e.g. a 64 px radius becomes 32 px and then 0.32 m.
	 * The body stays at the BodyDef default origin and the circle's x and y are not used.
	 */
	public final static Body createCircleBody(Circle box, BodyType bodyType, float density,
			float frictional) {
		Body body;
		BodyDef bodyDef;

		CircleShape shape = new CircleShape();
		shape.setRadius(pix2metre(box.radius / 2));

		bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		body = world.createBody(bodyDef);

		body.createFixture(createFixtureDef(shape, density, frictional));
		body.setFixedRotation(true);
		shape.dispose();

		return body;
	}

	public final static Body createPolygonBody(Rectangle box, BodyType bodyType, float density,
			float frictional) {
		return createPolygonBody(MapUtil.createPolygon(box), bodyType, density, frictional);

	}

	/**
	 * The polygon's position, rotation and scale are baked into the vertices in metres, while the
	 * body stays at the BodyDef default origin. shape.set needs a convex outline within Box2D's
	 * vertex limit.
	 */
	public final static Body createPolygonBody(Polygon box, BodyType bodyType, float density,
			float frictional) {
		PolygonShape shape = new PolygonShape();

		float transform[] = box.getTransformedVertices();
		float vertices[] = new float[transform.length];
		for ( int i = 0; i < transform.length; i++ )
			vertices[i] = pix2metre(transform[i]);

		shape.set(vertices);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		Body body = world.createBody(bodyDef);
		body.createFixture(createFixtureDef(shape, density, frictional));
		body.setFixedRotation(true);
		shape.dispose();

		return body;
	}

	/**
	 * Same as the overload above except for restitution, which that overload leaves at 0.
	 */
	public final static Body createPolygonBody(Polygon box, BodyType bodyType, float density,
			float frictional, float restitution) {
		PolygonShape shape = new PolygonShape();

		float transform[] = box.getTransformedVertices();
		float vertices[] = new float[transform.length];
		for ( int i = 0; i < transform.length; i++ )
			vertices[i] = pix2metre(transform[i]);

		shape.set(vertices);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		Body body = world.createBody(bodyDef);
		body.createFixture(createFixtureDef(shape, density, frictional, restitution));
		body.setFixedRotation(true);
		shape.dispose();

		return body;
	}

	/**
	 * Builds an open chain, since the last vertex is not joined back to the first; coordinates are
	 * converted here because the private builder expects metres.
	 */
	public final static Body createChainBody(Polyline box, BodyType bodyType, float density,
			float frictional) {
		float transform[] = box.getTransformedVertices();
		float vertices[] = new float[transform.length];
		for ( int i = 0; i < transform.length; i++ )
			vertices[i] = pix2metre(transform[i]);

		return createChainBody(vertices, bodyType, density, frictional);
	}

	public final static Body createChainBody(Polygon box, BodyType bodyType, float density,
			float frictional) {
		float transform[] = box.getTransformedVertices();
		// Two extra floats hold the repeated first vertex, e.g. a square's 8 floats become 10, and
		// the fifth point equals the first.
		float vertices[] = new float[transform.length + 2];
		for ( int i = 0; i < transform.length; i++ )
			vertices[i] = pix2metre(transform[i]);

		// close the chain by repeating the first vertex
		vertices[transform.length] = pix2metre(transform[0]);
		vertices[transform.length + 1] = pix2metre(transform[1]);

		return createChainBody(vertices, bodyType, density, frictional);
	}

	/**
	 * Takes vertices already in metres; callers convert them first.
	 */
	private final static Body createChainBody(float vertices[], BodyType bodyType, float density,
			float frictional) {
		ChainShape shape = new ChainShape();
		shape.createChain(vertices);

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		Body body = world.createBody(bodyDef);
		body.createFixture(createFixtureDef(shape, density, frictional));
		body.setFixedRotation(true);

		shape.dispose();

		return body;
	}

	public final static Body createChainBody(Rectangle box, BodyType bodyType, float density,
			float frictional) {
		return createChainBody(MapUtil.createPolygon(box), bodyType, density, frictional);
	}

	/**
	 * A sensor fixture reports overlaps to the contact listener but gives no collision response.
	 */
	public final static Body createSensorBody(Polygon box, BodyType bodyType, float density,
			float frictional) {
		float transform[] = box.getTransformedVertices();
		float vertices[] = new float[transform.length];
		for ( int i = 0; i < transform.length; i++ )
			vertices[i] = pix2metre(transform[i]);

		return createSensorBody(vertices, bodyType, density, frictional);
	}

	private final static Body createSensorBody(float vertices[], BodyType bodyType, float density,
			float frictional) {
		Body body;
		BodyDef bodyDef;

		PolygonShape shape = new PolygonShape();
		shape.set(vertices);

		bodyDef = new BodyDef();
		bodyDef.type = bodyType;

		body = world.createBody(bodyDef);

		FixtureDef fixtureDef = createFixtureDef(shape, density, frictional);
		// Overrides the false set by createFixtureDef.
		fixtureDef.isSensor = true;

		body.createFixture(fixtureDef);
		body.setFixedRotation(true);
		shape.dispose();

		return body;
	}

	private final static FixtureDef createFixtureDef(Shape shape, float density, float frictional) {
		return createFixtureDef(shape, density, frictional, 0);
	}

	private final static FixtureDef createFixtureDef(Shape shape, float density, float frictional,
			float restitution) {
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = density;
		fixtureDef.friction = frictional;
		fixtureDef.restitution = restitution;
		fixtureDef.isSensor = false;
		fixtureDef.shape = shape;

		return fixtureDef;
	}

	/**
	 * Axis, anchors and limit range keep the PrismaticJointDef defaults; collideConnected lets the
	 * two bodies still collide with each other.
	 */
	public final static Joint prismaticJoint(Body b1, Body b2) {
		PrismaticJointDef jointDef = new PrismaticJointDef();
		jointDef.collideConnected = true;
		jointDef.bodyA = b1;
		jointDef.bodyB = b2;
		jointDef.enableLimit = true;

		return world.createJoint(jointDef);
	}

	public final static WeldJoint weldJoint(Body b1, Body b2, Vector2 anchor) {
		WeldJointDef jointDef = new WeldJointDef();
		// initialize derives both local anchors and the reference angle from this world-space
		// anchor, in metres, and the bodies' current poses.
		jointDef.initialize(b1, b2, anchor);

		return (WeldJoint)world.createJoint(jointDef);
	}

	/**
	 * Anchors stay at the bodies' origins; length is in metres.
	 */
	public final static Joint distanceJoint(Body b1, Body b2, float length) {
		DistanceJointDef jointDef = new DistanceJointDef();
		jointDef.bodyA = b1;
		jointDef.bodyB = b2;
		jointDef.length = length;
		jointDef.collideConnected = false;

		return world.createJoint(jointDef);
	}

	public final static MouseJoint mouseJoint(Body b1, Body b2, float maxForce) {
		MouseJointDef jointDef = new MouseJointDef();
		jointDef.bodyA = b1;
		jointDef.bodyB = b2;
		jointDef.maxForce = maxForce;
		jointDef.collideConnected = false;
		// The target starts at b1's position, so until it is changed the joint pulls b2 toward
		// that point with at most maxForce.
		jointDef.target.set(b1.getPosition());

		return (MouseJoint)world.createJoint(jointDef);
	}

	/**
	 * Mutates and returns its argument.
	 */
	public final static Vector2 pix2metre(Vector2 temp) {
		temp.x = pix2metre(temp.x);
		temp.y = pix2metre(temp.y);

		return temp;
	}

	public final static float pix2metre(float a) {
		return a * metresPerPixel;
	}

	/**
	 * For example, a body at (1.5, 2) m gives (150, 200) px in the shared temp vector.
	 */
	public final static Vector2 metre2pix(Body body) {
		return metre2pix(body, temp);
	}

	public final static Vector2 metre2pix(Body body, Vector2 t) {
		// Copies the position first, so the body's own position vector is not scaled.
		t.set(body.getPosition());
		return metre2pix(t);
	}

	public final static float metre2pix(float a) {
		return a * pixelsPerMetre;
	}

	/**
	 * Mutates and returns its argument.
	 */
	public final static Vector2 metre2pix(Vector2 temp) {
		temp.x = metre2pix(temp.x);
		temp.y = metre2pix(temp.y);

		return temp;
	}

	/**
	 * For example, manifold points (1, 2) and (3, 2) m average to (2, 2) m and are returned as
	 * (200, 200) px.
	 */
	public final static Vector2 getContactPoint(Contact contact) {
		Vector2 point;
		WorldManifold wm = contact.getWorldManifold();

		// average of all contact points, converted to pixels
		for ( int i = 0; i < wm.getNumberOfContactPoints(); i++ ) {
			point = wm.getPoints()[i];
			if (i == 0) {
				contactV2.set(point.x, point.y);
			}
			else {
				contactV2.add(point.x, point.y);
			}
		}
		contactV2.x /= wm.getNumberOfContactPoints();
		contactV2.y /= wm.getNumberOfContactPoints();

		contactV2.x = metre2pix(contactV2.x);
		contactV2.y = metre2pix(contactV2.y);

		return contactV2;
	}

	/**
	 * The batch must be between begin and end, because it is ended for the debug renderer and then
	 * restarted; nothing is drawn unless DebugUtils.debugBox2d is set.
	 */
	public final static void draw(Batch batch, Matrix4 projectionMatrix, Matrix4 transformMatrix) {
		if (DebugUtils.debugBox2d) {
			batch.end();
			box2dDebugRenderer.render(world, projectionMatrix, transformMatrix);
			batch.begin();
		}
	}


	/**
	 * Use this for world changes that cannot be made during a step or a callback; it runs after
	 * the next step in act.
	 */
	public final static void addAction(Runnable runnable) {
		actions.add(runnable);
	}
}
