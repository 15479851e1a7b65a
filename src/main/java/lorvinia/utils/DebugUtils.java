package lorvinia.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.HashMap;

/**
 * 调试工具: log lines, named counters, frame timing and outline drawing of debug shapes.
 */
public class DebugUtils {
	/** 绘制调试图形 */
	public static boolean debug = false;
	/** 绘制 Box2D 调试 */
	public static boolean debugBox2d = false;
	/** 只绘制 Box2D 调试, not the map */
	public static boolean onlyDebugBox2d = false;

	private static final HashMap<String, Integer> counters = new HashMap<String, Integer>();
	private static long lastTiming;
	private static Texture pixel;
	private static final Color tempColor = new Color();

	/** Prints the calling class and method. */
	public static void print() {
		StackTraceElement e = new Throwable().getStackTrace()[1];
		System.out.println("[debug] " + e.getClassName() + "." + e.getMethodName());
	}

	public static void print(String text) {
		System.out.println("[debug] " + text);
	}

	public static void resetCounter(String name) {
		counters.put(name, 0);
	}

	/** Milliseconds since the previous call (0 on the first). */
	public static float timing() {
		long now = System.nanoTime();
		float ms = lastTiming == 0 ? 0 : (now - lastTiming) / 1000000f;
		lastTiming = now;
		return ms;
	}

	private static Texture pixel() {
		if (pixel == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			pixel = new Texture(pixmap);
			pixmap.dispose();
		}
		return pixel;
	}

	public static void fill(Batch batch, Rectangle rect, Color color) {
		tempColor.set(batch.getColor());
		batch.setColor(color);
		batch.draw(pixel(), rect.x, rect.y, rect.width, rect.height);
		batch.setColor(tempColor);
	}

	/** A line from a to b, width pixels wide. */
	public static void draw(Batch batch, Vector2 a, Vector2 b, Color color, float width) {
		float length = a.dst(b);
		float angle = MathUtils.atan2(b.y - a.y, b.x - a.x) * MathUtils.radiansToDegrees;
		tempColor.set(batch.getColor());
		batch.setColor(color);
		batch.draw(pixel(), a.x, a.y - width / 2, 0, width / 2, length, width, 1, 1, angle, 0, 0, 1, 1, false, false);
		batch.setColor(tempColor);
	}

	/** Outline of a Rectangle or a Polyline (other shapes are ignored). */
	public static void draw(Batch batch, Object shape, Color color) {
		if (shape instanceof Rectangle) {
			Rectangle r = (Rectangle) shape;
			float[] v = { r.x, r.y, r.x + r.width, r.y, r.x + r.width, r.y + r.height, r.x, r.y + r.height, r.x, r.y };
			drawLines(batch, v, color);
		} else if (shape instanceof Polyline) {
			drawLines(batch, ((Polyline) shape).getTransformedVertices(), color);
		}
	}

	private static void drawLines(Batch batch, float[] v, Color color) {
		Vector2 a = new Vector2(), b = new Vector2();
		for (int i = 0; i + 3 < v.length; i += 2) {
			draw(batch, a.set(v[i], v[i + 1]), b.set(v[i + 2], v[i + 3]), color, 2);
		}
	}
}
