/*
 * Builds a parallax background from the PSD layer file named by the map's backpsd property. Each
 * top-level layer gets a Property that repositions it every frame from the map's view bounds and a
 * per-layer factor. A layer tagged tmx is swapped for the map widget itself, so the map sits at
 * that depth. A layer tagged fit is replaced by copies laid side by side until it is wide enough.
 * Texture names are collected so that release can unload them.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONObject;

import psd.Folder;
import psd.Param;
import psd.PsdFile;
import psd.loaders.FileManage;
import psd.reflect.PsdGroup;
import psd.reflect.PsdImage;

import lorvinia.utils.Superm3PsdAdapter;

/** 游戏背景 */
public class BackgroundWidget extends WidgetGroup
{
	/**
	 * Per-layer motion state: ox and oy hold the layer's starting position, and x and y hold the
	 * parallax factors from the move parameter. The actor field is not set by the constructor; the
	 * widget's constructor assigns it.
	 */
	private final class Property
	{
		Actor actor;
		boolean autoFix;
		float ox, oy, x, y, delay, delayTimer;
		LinkedList<Vector2> list = new LinkedList<Vector2>();

		public Property(Actor actor)
		{
			ox = actor.getX();
			oy = actor.getY();
		}

		public void act(Rectangle viewBounds, float delta)
		{
			Vector2 offset = tmxWidget.getOffset();
			// A layer moves by the view offset times its factor. For example, ox=0, factor 0.5,
			// view x=200 and map offset 0 give -100; a factor of 0 pins the layer.
			float x = ox + -viewBounds.x * this.x + offset.x;
			float y = oy + -viewBounds.y * this.y + offset.y;
			if (delay > 0)
			{
				// Every frame queues its target. Once delayTimer passes delay, one entry is
				// removed per frame, so the queue length stays at the number of frames that fit
				// into the delay.
				list.add(v2Pool.obtain().set(x, y));
				if (delayTimer < delay)
				{
					delayTimer += delta;
				}
				else
				{
					Vector2 delayed = list.removeFirst();
					// X follows immediately; only y uses the queued value. The vector is returned
					// to the shared pool after use.
					actor.setPosition(x, delayed.y);
					v2Pool.free(delayed);
				}
			}
			else
				actor.setPosition(x, y);
		}

		void init(PsdGroup group, Param param)
		{
			JSONObject json = param.getJson();
			// x and y are required keys, so org.json throws if either is missing; delay and fit
			// are optional.
			x = (float) json.getDouble("x");
			y = (float) json.getDouble("y");
			if (json.has("delay"))
				delay = (float) json.getDouble("delay");
			if (json.has("fit"))
				autoFix = json.getBoolean("fit");
		}
	}

	/**
	 * A shared pool of Vector2 objects so the per-frame delay queue does not allocate.
	 */
	private static Pool<Vector2> v2Pool = Pools.get(Vector2.class);
	private GameTmxWidget tmxWidget;
	/**
	 * A set, so a texture used by several layers is unloaded only once.
	 */
	private HashSet<String> imagePaths = new HashSet<String>();
	private PsdGroup psdGroup;

	private Array<Property> offsets = new Array<Property>();

	public BackgroundWidget(GameTmxWidget tmxWidget)
	{
		this.tmxWidget = tmxWidget;
		PsdFile psdFile = FileManage.get(getPsdPath(tmxWidget), PsdFile.class);
		psdGroup = new PsdGroup(psdFile);
		Array<Actor> children = psdGroup.getChildren();
		for (int i = 0; i < children.size; i++)
		{
			final Actor child = children.get(i);
			final Property property = new Property(child);
			offsets.add(property);
			if(child instanceof PsdGroup)
			{
				final PsdGroup layerGroup=(PsdGroup)child;
				// Stretches each child of the guding group to the adapter width.
				if("guding".equals(layerGroup.getName()))
					for(int k=0;k<layerGroup.getChildren().size;k++)
						layerGroup.getChildren().get(k).setWidth(Superm3PsdAdapter.width);
				if (layerGroup.getParams() != null)
					for (Param param : layerGroup.getParams())
					{
						if ("tmx".equals(param.getId()))
						{
							// Inserting the map widget before removing the layer keeps the child
							// count unchanged, so index i still lines up with the loop.
							psdGroup.addActorAfter(layerGroup, tmxWidget);
							layerGroup.remove();
						}
						if ("move".equals(param.getId()))
							property.init(layerGroup, param);
					}
				if (property.autoFix)
				{
					Group group = new Group();
					group.setName(layerGroup.getName());
					// The span to cover is the screen width plus how far this layer travels across
					// the map. For an 800 px screen, a 3200 px map and factor 0.5, that is 2400;
					// 1000 px copies are placed at 0, 1000 and 2000.
					float w = Gdx.graphics.getWidth() + tmxWidget.getWidth() * property.x;
					float x = 0;
					Folder folder = layerGroup.getPsdFolder();
					while (x < w && folder.childs.size() > 0)
					{
						PsdGroup source = new PsdGroup(folder, FileManage.getAssetManager());
						source.setPosition(x, 0);
						group.addActor(source);
						x += source.getWidth();
					}
					psdGroup.addActorAfter(layerGroup, group);
					layerGroup.remove();
					property.actor = group;
				}
				else
					property.actor = child;
				for (Actor pic : layerGroup.getChildren())
				{
					// Only PsdImage direct children of each group are recorded for unloading.
					if (pic instanceof PsdImage)
						imagePaths.add(((PsdImage) pic).getPsdPic().textureName);
				}
			}
			else
				property.actor = child;
		}
		addActor(psdGroup);
		setSize(psdGroup.getWidth(), psdGroup.getHeight());
	}

	@Override
	public void act(float delta)
	{
		// Parents act first, so any actions run before the parallax positions overwrite them.
		super.act(delta);
		Rectangle viewBounds = tmxWidget.getMapData().getViewBounds();
		for (Property offset : offsets)
			offset.act(viewBounds, delta);
	}

	/** 释放背景对象 */
	public final void release()
	{
		for (String assetName : imagePaths)
			FileManage.getAssetManager().unload(assetName);
	}

	private final static String getPsdPath(GameTmxWidget tmxWidget)
	{
		return "scenes/"
				+ tmxWidget.getMap().getProperties().get("backpsd", String.class) + ".json";
	}
}
