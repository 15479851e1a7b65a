/*
 * Builds one level marker on the chapter map, keyed as "chapter_index" (e.g. "2_5"). It reads
 * UserData to pick locked, unplayed or starred art. A star value of -1 shows only the lock and
 * adds no listeners. A positive value shows that many stars, and 0 starts a ChapterNodeAction.
 * Unlocked nodes swap pressed art on touch and report clicks to the OnChapterListener.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import java.util.Collections;
import java.util.List;

import psd.lg0311.PsdAdapter;
import psd.lg0311.widget.FntWidget;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.utils.Filter;

import lorvinia.actions.ChapterNodeAction;
import lorvinia.pages.listeners.OnChapterListener;
import lorvinia.records.UserData;

@PsdAn("scenes/gamemapnode.json")
public class ChapterNodeWidget extends PsdAdapter
{
	private int chapter, index;
	private boolean isBoss;
	private OnChapterListener chapterListener;

	public ChapterNodeWidget(int chapter, int index, boolean isBoss, OnChapterListener chapterListener)
	{
		this.chapter = chapter;
		this.index = index;
		this.isBoss = isBoss;
		this.chapterListener = chapterListener;
	}

	@Override
	protected void onCreate(PsdGroup psdGroup)
	{
		UserData.updateLevel(chapter + "_" + index);

		FntWidget fntWidget = (FntWidget) findActor("afntgame");
		fntWidget.setAlign(Align.center);
		fntWidget.setText(index);
		fntWidget.setVisible(!isBoss);

		// Everything is hidden first, so exactly one state's art is shown afterwards.
		hide("/star", "/common", "/commonlock", "/bosslock", "/boss");

		int star = UserData.getStar(chapter + "_" + index);
		if (star == -1)
		{
			fntWidget.setVisible(false);
			if (isBoss)
				display("/bosslock");
			else
				display("/commonlock");
		}
		else
		{
			if (star > 0)
			{
				PsdGroup starGroup = (PsdGroup) findActor("/star");
				starGroup.setVisible(true);
				// Collects the star images and reverses their order, then shows the first star
				// entries. With star 2 and three images, two are shown and one stays hidden.
				List<Actor> list = starGroup.filter(new Filter<Actor>()
				{
					@Override
					public boolean accept(Actor t)
					{
						return t.getName().equals("image62");
					}
				});
				Collections.reverse(list);
				for (int i = 0; i < list.size(); i++)
					list.get(i).setVisible(i < star);
			}
			else if (star == 0)
			{
				// A centred origin makes the action scale or rotate the node about its middle.
				getSource().setOrigin(Align.center);
				getSource().addAction(new ChapterNodeAction());
			}

			if (isBoss)
			{
				display("/boss");
				hide("/boss/image65");

				psdGroup.addListener(new ClickListener()
				{
					// Returning true keeps the touch, so touchUp arrives to restore the normal
					// image. These overrides skip the superclass, so the separate listener below
					// handles clicks.
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
					{
						display("/boss/image65");
						hide("/boss/image64");
						return true;
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button)
					{
						hide("/boss/image65");
						display("/boss/image64");
					}
				});
			}
			else
			{
				display("/common");
				hide("/common/image60");

				psdGroup.addListener(new ClickListener()
				{
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
					{
						display("/common/image60");
						hide("/common/image59");
						return true;
					}

					public void touchUp(InputEvent event, float x, float y, int pointer, int button)
					{
						hide("/common/image60");
						display("/common/image59");
					}
				});
			}
			// Added only for unlocked nodes, so locked levels never reach the chapter listener.
			psdGroup.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					chapterListener.onChapterSelected(chapter, index, isBoss);
				}
			});
		}
	}
}
