/*
 * Lays out one chapter page from a PSD. Each placeholder child of the /node layer is swapped for a
 * ChapterNodeWidget bottom-centred at the same spot, with 1-based indices and the last one marked
 * as the boss level. If the chapter's cloud has not yet played, a centred cloud overlay scaled to
 * the adapter width is added, and it stays until playCloudEffect runs.
 */
package lorvinia.pages.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import psd.reflect.PsdGroup;

import lorvinia.pages.listeners.OnChapterListener;
import lorvinia.records.UserData;
import lorvinia.utils.Superm3PsdAdapter;

public class ChapterWidget extends Superm3PsdAdapter
{
	int chapter;
	ChapterCloudWidget chapterCloudWidget;
	OnChapterListener chapterListener;

	public ChapterWidget(String psdName, int chapter, OnChapterListener chapterListener)
	{
		super(psdName);
		this.chapter = chapter;
		this.chapterListener = chapterListener;
	}

	@Override
	protected void onCreate(PsdGroup psdGroup)
	{
		Group nodes = new Group();
		nodes.setSize(psdGroup.getWidth(), psdGroup.getHeight());
		PsdGroup node = (PsdGroup) findActor("/node");
		if (node != null)
		{
			Array<Actor> nodeList = node.getChildren();
			for (int i = 0; i < nodeList.size; i++)
			{
				Actor actor = nodeList.get(i);
				// Ten placeholders give levels 1 to 10, with level 10 as the boss.
				Actor widget = reflect(new ChapterNodeWidget(chapter, i + 1, i == nodeList.size - 1, chapterListener));
				widget.setPosition(actor.getX(Align.bottom), actor.getY(), Align.bottom);
				nodes.addActor(widget);
			}
			// The whole /node layer is replaced by the new group, so the placeholders are not
			// shown.
			replace(node, nodes);
		}
		// The played flag is stored per chapter under the key of its first level, e.g. "3_1".
		if (!UserData.isPlayedCloud(chapter + "_1"))
		{
			chapterCloudWidget = new ChapterCloudWidget();
			Actor cloud = reflect(chapterCloudWidget);
			cloud.setOrigin(Align.center);
			cloud.setPosition(getSource().getWidth() / 2f, getSource().getHeight() / 2f, Align.center);
			getSource().addActor(cloud);
			// A uniform scale that makes the cloud exactly the adapter width.
			cloud.setScale(Superm3PsdAdapter.width / cloud.getWidth());
		}
	}

	public void playCloudEffect()
	{
		// Does nothing when no cloud was created or it has already played, so the played flag is
		// set only once a cloud has actually been shown.
		if (chapterCloudWidget != null)
		{
			chapterCloudWidget.play();
			UserData.playCloud(chapter + "_1");
			chapterCloudWidget = null;
		}
	}
}
