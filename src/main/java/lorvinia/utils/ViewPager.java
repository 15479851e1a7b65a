package lorvinia.utils;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import lorvinia.pages.listeners.OnViewPagerListener;

/**
 * A horizontal pager: the content's children are pages exactly as wide as the pager. A drag
 * settles on a whole page when released (a pull of 15 % of a page turns it), and the listener
 * hears every page that becomes current.
 */
public class ViewPager extends ScrollPane {
	private static final float TURN = 0.15f;

	private final Group content;
	private final OnViewPagerListener listener;
	private int pagging;
	private boolean dragging;

	public ViewPager(Group content, OnViewPagerListener listener) {
		super(content);
		this.content = content;
		this.listener = listener;
		setScrollingDisabled(false, true);
		setOverscroll(false, false);
		// no inertia: a release snaps to a page instead
		setFlingTime(0);
		setSmoothScrolling(true);
	}

	public int getPagging() {
		return pagging;
	}

	public int getPageCount() {
		return content.getChildren().size;
	}

	/** Shows page p at once; a page outside 0..count-1 throws. */
	public void setPagging(int p) {
		if (p < 0 || p >= getPageCount())
			throw new IndexOutOfBoundsException("page " + p + " of " + getPageCount());
		validate();
		pagging = p;
		setScrollX(p * getWidth());
		updateVisualScroll();
		listener.onPagging(p);
	}

	/** Scrolls by delta pages (clamped to the first and last page). */
	public void offsetPagging(int delta) {
		scrollToPage(pagging + delta);
	}

	private void scrollToPage(int p) {
		if (p < 0)
			p = 0;
		if (p > getPageCount() - 1)
			p = getPageCount() - 1;
		validate();
		setScrollX(p * getWidth());
		if (p != pagging) {
			pagging = p;
			listener.onPagging(p);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPanning()) {
			dragging = true;
		} else if (dragging) {
			dragging = false;
			float moved = getScrollX() / getWidth() - pagging;
			int target = pagging;
			if (moved > TURN)
				target = pagging + Math.max(1, Math.round(moved));
			else if (moved < -TURN)
				target = pagging - Math.max(1, Math.round(-moved));
			scrollToPage(target);
		}
	}
}
