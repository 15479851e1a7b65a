package psd;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a layout file: a group (with {@link #childs}), an image ("src" file or solid "color")
 * or a text ("font", "text"). Coordinates are y up, relative to the parent.
 */
public class Folder {
    public static final String GROUP = "group", IMAGE = "image", TEXT = "text";
    /** A colour shape is the 1x1 texture asset "colors/RRGGBBAA.color" (made by FileManage, no file). */
    public static final String COLOR_DIR = "colors/", COLOR_SUFFIX = ".color";

    public String type = GROUP;
    public String name;
    public float x, y, width, height;
    public boolean visible = true;
    public boolean touchable = true;
    public final List<Param> params = new ArrayList<Param>();
    public final List<Folder> childs = new ArrayList<Folder>();
    /** image: texture asset name (imageDir + src, or the colour-shape asset) */
    public String textureName;
    /** image: shape colour; text: text colour (null = white) */
    public Color color;
    /** text */
    public String font, text = "";
    public int align = Align.left;
    public float scale = 1;
    /** text: wanted line height in pixels, 0 = the font's own */
    public float size;

    public boolean isGroup() {
        return GROUP.equals(type);
    }

    public boolean isImage() {
        return IMAGE.equals(type);
    }

    public boolean isText() {
        return TEXT.equals(type);
    }

    static Folder parse(JsonValue node, String imageDir) {
        Folder f = new Folder();
        f.type = node.getString("type", GROUP);
        f.name = node.getString("name", null);
        f.x = node.getFloat("x", 0);
        f.y = node.getFloat("y", 0);
        f.width = node.getFloat("w", 0);
        f.height = node.getFloat("h", 0);
        f.visible = node.getBoolean("visible", true);
        f.touchable = node.getBoolean("touchable", true);
        JsonValue params = node.get("params");
        if (params != null) {
            for (JsonValue p = params.child; p != null; p = p.next) {
                JsonValue json = p.get("json");
                f.params.add(new Param(p.getString("id", null), json == null ? null : json.toJson(JsonWriter.OutputType.json)));
            }
        }
        String color = node.getString("color", null);
        if (color != null) f.color = Color.valueOf(color);
        if (f.isImage()) {
            String src = node.getString("src", null);
            if (src != null) f.textureName = imageDir + src;
            else if (f.color != null) f.textureName = COLOR_DIR + f.color.toString() + COLOR_SUFFIX;
        } else if (f.isText()) {
            f.font = node.getString("font", null);
            f.text = node.getString("text", "");
            f.scale = node.getFloat("scale", 1);
            f.size = node.getFloat("size", 0);
            String align = node.getString("align", "left");
            f.align = "center".equals(align) ? Align.center : "right".equals(align) ? Align.right : Align.left;
        }
        JsonValue children = node.get("children");
        if (children != null) {
            for (JsonValue c = children.child; c != null; c = c.next) {
                f.childs.add(parse(c, imageDir));
            }
        }
        return f;
    }

    /** Collects the texture and font files this node and its children need. */
    void collect(List<String> textures, List<String> fonts) {
        if (textureName != null && !textures.contains(textureName)) textures.add(textureName);
        if (font != null && !fonts.contains(font)) fonts.add(font);
        for (Folder c : childs) c.collect(textures, fonts);
    }
}
