package lorvinia.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Map helpers: frame animations from PSD-style sources, and geometry of map objects.
 * <p>
 * A frame-animation source {@code psd} is the file {@code <psd>/<psd>.json} in the assets, written
 * in the team's layout format ({ "imageDir", "children": [NODE…] }; NODE = group with "children",
 * or image with "src" (a file under imageDir) or "color" "#RRGGBBAA", and x, y, w, h, y up).
 * A group whose children are images is one animation: its frames in child order. A group whose
 * children are groups is an animation array: one animation per child, named by the child.
 * An optional group param {"id":"anim","json":{"delay":seconds for all frames,"loop":0|1}} sets
 * the timing (default 0.1 s per frame, looping). Groups are found by name, or by a path "a/b".
 */
public final class MapUtil {
    private static final ObjectMap<String, JsonValue> sources = new ObjectMap<>();
    private static final ObjectMap<String, Texture> textures = new ObjectMap<>();
    private static Texture white;
    private static Application cachedBy;

    private MapUtil() {
    }

    /** The animation anim of source psd, e.g. ("object", "eff3"). */
    public static PsdAnimation translate(String psd, String animName) {
        JsonValue root = source(psd);
        JsonValue group = find(root, animName, psd);
        // an array group given where one animation is asked for: its first animation
        JsonValue children = group.get("children");
        if (children != null && children.child != null && "group".equals(children.child.getString("type", "image")))
            group = children.child;
        return toAnimation(group, animName, imageDir(root, psd));
    }

    /** The animations under the group anim of source psd, e.g. ("skins", "role") → idle, run, … */
    public static PsdAnimationArray translateArray(String psd, String animName) {
        JsonValue root = source(psd);
        JsonValue group = find(root, animName, psd);
        String dir = imageDir(root, psd);
        PsdAnimationArray array = new PsdAnimationArray();
        JsonValue children = group.get("children");
        boolean nested = false;
        if (children != null)
            for (JsonValue c = children.child; c != null; c = c.next)
                if ("group".equals(c.getString("type", "image"))) {
                    array.add(toAnimation(c, c.getString("name", ""), dir));
                    nested = true;
                }
        // a plain frame group gives an array of one animation with the group's name
        if (!nested) array.add(toAnimation(group, animName, dir));
        return array;
    }

    private static JsonValue source(String psd) {
        if (cachedBy != Gdx.app) {
            // a new application (activity) has a new GL context: cached textures belong to the old one
            sources.clear();
            textures.clear();
            white = null;
            cachedBy = Gdx.app;
        }
        JsonValue root = sources.get(psd);
        if (root == null) {
            FileHandle file = Gdx.files.internal(psd + "/" + psd + ".json");
            if (!file.exists()) throw new GdxRuntimeException("Animation source not found: " + file.path());
            root = new JsonReader().parse(file);
            sources.put(psd, root);
        }
        return root;
    }

    private static String imageDir(JsonValue root, String psd) {
        String dir = root.getString("imageDir", psd + "/");
        return dir.length() == 0 || dir.endsWith("/") ? dir : dir + "/";
    }

    private static JsonValue find(JsonValue root, String path, String psd) {
        JsonValue node = root;
        for (String name : path.split("/")) {
            JsonValue found = search(node, name);
            if (found == null) throw new GdxRuntimeException("Animation " + path + " not found in " + psd);
            node = found;
        }
        return node;
    }

    /** Breadth-first search of a group named name below node. */
    private static JsonValue search(JsonValue node, String name) {
        Array<JsonValue> queue = new Array<>();
        queue.add(node);
        while (queue.size > 0) {
            JsonValue n = queue.removeIndex(0);
            JsonValue children = n.get("children");
            if (children == null) continue;
            for (JsonValue c = children.child; c != null; c = c.next) {
                if ("group".equals(c.getString("type", "image")) && name.equals(c.getString("name", null)))
                    return c;
                queue.add(c);
            }
        }
        return null;
    }

    private static PsdAnimation toAnimation(JsonValue group, String name, String dir) {
        Array<Object> frames = new Array<>();
        Array<Vector2> positions = new Array<>();
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        JsonValue children = group.get("children");
        if (children != null)
            for (JsonValue c = children.child; c != null; c = c.next) {
                if (!"image".equals(c.getString("type", "image"))) continue;
                Sprite sprite = sprite(c, dir);
                float x = c.getFloat("x", 0), y = c.getFloat("y", 0);
                frames.add(sprite);
                positions.add(new Vector2(x, y));
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x + sprite.getWidth());
                maxY = Math.max(maxY, y + sprite.getHeight());
            }
        if (frames.size == 0) throw new GdxRuntimeException("Animation " + name + " has no frames");

        float delay = 0.1f * frames.size;
        int loop = 1;
        JsonValue params = group.get("params");
        if (params != null)
            for (JsonValue p = params.child; p != null; p = p.next)
                if ("anim".equals(p.getString("id", null)) && p.get("json") != null) {
                    delay = p.get("json").getFloat("delay", delay);
                    loop = p.get("json").getInt("loop", loop);
                }

        PsdAnimation animation = new PsdAnimation();
        animation.name = name;
        animation.length = frames.size;
        animation.ox = minX;
        animation.oy = minY;
        animation.width = (int) (maxX - minX);
        animation.height = (int) (maxY - minY);
        animation.delay = delay;
        animation.loop = loop;
        animation.offsets = new Array<>();
        for (Vector2 v : positions) animation.offsets.add(v.sub(minX, minY));
        animation.animation = new Animation<Object>(delay / frames.size, frames,
                loop != 0 ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
        return animation;
    }

    private static Sprite sprite(JsonValue image, String dir) {
        String src = image.getString("src", null);
        Sprite sprite;
        if (src != null) {
            String path = dir + src;
            Texture t = textures.get(path);
            if (t == null) {
                t = new Texture(Gdx.files.internal(path));
                t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                textures.put(path, t);
            }
            sprite = new Sprite(t);
        } else {
            sprite = new Sprite(white());
            String color = image.getString("color", "#FFFFFFFF");
            sprite.setColor(Color.valueOf(color));
        }
        float w = image.getFloat("w", sprite.getRegionWidth());
        float h = image.getFloat("h", sprite.getRegionHeight());
        sprite.setSize(w, h);
        sprite.setOrigin(w / 2, h / 2);
        return sprite;
    }

    private static Texture white() {
        if (white == null) {
            Pixmap p = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            p.setColor(Color.WHITE);
            p.fill();
            white = new Texture(p);
            p.dispose();
        }
        return white;
    }

    /**
     * A route line in world pixels from a map object: a polyline as drawn, a polygon closed back
     * to its first vertex. Null for other objects.
     */
    public static Polyline createPolyline(MapObject object) {
        if (object instanceof PolylineMapObject) {
            Polyline src = ((PolylineMapObject) object).getPolyline();
            return new Polyline(src.getTransformedVertices().clone());
        }
        if (object instanceof PolygonMapObject) {
            float[] v = ((PolygonMapObject) object).getPolygon().getTransformedVertices();
            float[] closed = new float[v.length + 2];
            System.arraycopy(v, 0, closed, 0, v.length);
            closed[v.length] = v[0];
            closed[v.length + 1] = v[1];
            return new Polyline(closed);
        }
        if (object instanceof RectangleMapObject) {
            return null;
        }
        return null;
    }

    /** The rectangle as a polygon (world vertices, position 0). */
    public static Polygon createPolygon(Rectangle r) {
        return new Polygon(new float[]{r.x, r.y, r.x + r.width, r.y, r.x + r.width, r.y + r.height, r.x, r.y + r.height});
    }
}
