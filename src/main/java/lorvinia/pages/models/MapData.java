/*
 * Holds a tiled map's pixel size, read from its width, height, tilewidth and tileheight
 * properties, and a camera made of a pixel view rectangle plus a translation matrix that is that
 * rectangle's negated origin. setCenter, setPosition and move update both and then recompute the
 * visible tile range, padded by one tile. act eases the translation toward the target that an
 * animated setCenter stored. getTileViewport turns any pixel rectangle into clamped tile indices.
 * Each new instance replaces the one getInstance returns.
 */
package lorvinia.pages.models;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * 地图数据
 */
public class MapData
{
	/**
	 * Set by the constructor, so it points at the most recently built map and is null before the
	 * first one.
	 */
	static private MapData instance;
	/**
	 * Scratch vector reused by act so that no object is allocated per frame.
	 */
	private Vector3 v3 = new Vector3();
	/** 瓦片地图 */
	private TiledMap map;
	/**
	 * Target translation stored by setCenter with animate set; act moves the matrix toward it.
	 */
	private float cameraX, cameraY;
	/** 视图边界 */
	private Rectangle viewBounds;
	
	/**
	 * Camera translation; it holds the negated view origin, e.g. a view at x=320 gives a
	 * translation of -320.
	 */
	private Matrix4 matrix;
	/** 瓦片列数 */
	private int columns;
	/** 瓦片行数 */
	private int rows;

	private int mapWidth;
	/** 地图高度 */
	private int mapHeight;
	private int tileWidth;
	private int tileHeight;

	/** 地图边界 */
	private Rectangle worldBoundary;
	
	/**
	 * Inclusive tile index range of the view, widened by one tile on each side and clamped to the
	 * map, for example for deciding which tiles to draw.
	 */
	private int mapLeft,mapRight,mapTop,mapBottom;
	
	public MapData(TiledMap map, float viewportWidth, float viewportHeight)
	{
		this.map = map;
		viewBounds = new Rectangle(0, 0, viewportWidth, viewportHeight);
		matrix = new Matrix4();

		MapProperties prop = this.map.getProperties();
		columns = prop.get("width", Integer.class).intValue();
		rows = prop.get("height", Integer.class).intValue();
		tileWidth = prop.get("tilewidth", Integer.class).intValue();
		tileHeight = prop.get("tileheight", Integer.class).intValue();
		// Pixel size is tiles times tile size, e.g. 100 columns of 32 px gives 3200.
		mapWidth = columns * tileWidth;
		mapHeight = rows * tileHeight;
		worldBoundary = new Rectangle(0, 0, mapWidth, mapHeight);
		updateMapBoundary();
		MapData.instance=this;
	}

	public final void act(float delta)
	{
		matrix.getTranslation(v3);
		// X jumps straight to its target, while y covers 4% of the remaining gap per call. From 0
		// toward -100, y becomes -4, then -7.84, and so on; the rate is per call, not per second.
		v3.add((cameraX - v3.x) * 1f, (cameraY - v3.y) * 0.04f, 0);
		matrix.setTranslation(v3);
		// Keeps the view rectangle consistent with the matrix by negating the translation.
		viewBounds.setPosition(-v3.x, -v3.y);
		updateMapBoundary();
	}

	public final void setCenter(float x, float y, boolean animate)
	{
		// Centres the view on the point, then clamps it inside the map. With an 800 px view on a
		// 3200 px map, x=100 gives -300, which is clamped to 0, and x=3100 gives 2700, which is
		// clamped to 2400.
		viewBounds.setPosition(x - viewBounds.getWidth() / 2f, y - viewBounds.getHeight() / 2f);
		if (viewBounds.x < 0)
		{
			viewBounds.x = 0;
		}
		else if (viewBounds.x + viewBounds.width > mapWidth)
		{
			viewBounds.x = mapWidth - viewBounds.width;
		}
		if (viewBounds.y < 0)
		{
			viewBounds.y = 0;
		}
		else if (viewBounds.y + viewBounds.height > mapHeight)
		{
			viewBounds.y = mapHeight - viewBounds.height;
		}
		if (animate)
		{
			// Rounded so the eased camera settles on whole pixels.
			cameraX = MathUtils.round(-viewBounds.x);
			cameraY = MathUtils.round(-viewBounds.y);
		}
		else
		{
			matrix.setTranslation(MathUtils.round(-viewBounds.x), MathUtils.round(-viewBounds.y), 0);
			updateMapBoundary();
		}
	}

	public final void setPosition(float x, float y)
	{
		viewBounds.setPosition(x, y);
		// The translation is truncated to whole pixels, while the view rectangle keeps the
		// fractional value.
		matrix.setToTranslation((int) -viewBounds.x, (int) -viewBounds.y, 0);
		updateMapBoundary();
	}

	public final void move(float x, float y)
	{
		// Moving the content by +x means the view slides by -x, so the matrix and the rectangle
		// change in opposite directions.
		matrix.translate((int) x, (int) y, 0);
		viewBounds.x -= x;
		viewBounds.y -= y;
		updateMapBoundary();
	}

	public final MapRect getTileViewport(Rectangle viewport, MapRect rect)
	{
		// Converts pixels to inclusive tile indices. With 32 px tiles, x=40 and width=100 give
		// left 1 and right 4. Each bound is then clamped to 0..columns-1 or 0..rows-1.
		rect.left = (int) (viewport.x / tileWidth);
		rect.right = (int) ((viewport.x + viewport.width) / tileWidth);
		rect.bottom = (int) (viewport.y / tileHeight);
		rect.top = (int) ((viewport.y + viewport.height) / tileHeight);
		if (rect.left < 0)
			rect.left = 0;
		else if (rect.left >= columns)
			rect.left = columns - 1;
		if (rect.right >= columns)
			rect.right = columns - 1;
		else if (rect.right < 0)
			rect.right = 0;
		if (rect.bottom < 0)
		{
			rect.bottom = 0;
		}
		else if (rect.bottom >= rows)
		{
			rect.bottom = rows - 1;
		}
		if (rect.top >= rows)
		{
			rect.top = rows - 1;
		}
		else if (rect.top < 0)
		{
			rect.top = 0;
		}
		return rect;
	}

	private final void updateMapBoundary()
	{
		// Like getTileViewport, but it adds one tile of margin on each side before clamping. A
		// view at x=0 gives -1, which is clamped to 0.
		mapLeft = (int) (viewBounds.x / tileWidth) - 1;
		mapRight = (int) ((viewBounds.x + viewBounds.width) / tileWidth) + 1;
		mapBottom = (int) (viewBounds.y / tileHeight) - 1;
		mapTop = (int) ((viewBounds.y + viewBounds.height) / tileHeight) + 1;
		if (mapLeft < 0)
			mapLeft = 0;
		else if (mapLeft >= columns)
			mapLeft = columns - 1;
		if (mapRight >= columns)
			mapRight = columns - 1;
		else if (mapRight < 0)
			mapRight = 0;
		if (mapBottom < 0)
		{
			mapBottom = 0;
		}
		else if (mapBottom >= rows)
		{
			mapBottom = rows - 1;
		}
		if (mapTop >= rows)
		{
			mapTop = rows - 1;
		}
		else if (mapTop < 0)
		{
			mapTop = 0;
		}
	}

	public final int getColumns()
	{
		return columns;
	}

	public final int getRows()
	{
		return rows;
	}

	public final int getTileWidth()
	{
		return tileWidth;
	}

	public final int getTileHeight()
	{
		return tileHeight;
	}

	public final int getMapWidth()
	{
		return mapWidth;
	}

	public final int getMapHeight()
	{
		return mapHeight;
	}

	public TiledMap getMap()
	{
		return map;
	}

	/**
	 * Returns the live rectangle, so changing it moves the camera without updating the tile range.
	 */
	public final Rectangle getViewBounds()
	{
		return viewBounds;
	}

	/**
	 * Returns the live matrix, not a copy.
	 */
	public final Matrix4 getTranslation()
	{
		return matrix;
	}
	/** 地图左边框位置 */
	public final int getMapLeft()
	{
		return mapLeft;
	}

	/** 地图右边框位置 */
	public final int getMapRight()
	{
		return mapRight;
	}
	/** 地图上边框位置 */
	public final int getMapTop()
	{
		return mapTop;
	}
	/** 地图下边框位置 */
	public final int getMapBottom()
	{
		return mapBottom;
	}

	public final Rectangle getWorldBoundary()
	{
		return worldBoundary;
	}

	static public MapData getInstance()
	{
		return instance;
	}
}
