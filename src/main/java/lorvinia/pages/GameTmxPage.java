package lorvinia.pages;

import psd.lg0311.PsdAdapter;
import psd.reflect.PsdGroup;

import lorvinia.pages.listeners.OnGameListener;
import lorvinia.pages.widgets.BackgroundWidget;
import lorvinia.pages.widgets.GameTmxWidget;
import lorvinia.utils.ConfigTmxMapLoader;
import lorvinia.utils.Superm3PsdAdapter;

/**
 * The map page of a level, put under the level's UI page: the level map (built at once, in the
 * constructor) shown inside its parallax background. It has no layout of its own.
 */
public class GameTmxPage extends PsdAdapter {
    private final GameTmxWidget tmxWidget;
    private final BackgroundWidget background;

    /**
     * @param tmxPath  the level id "chapter_level" (or a map path)
     * @param listener the level page
     */
    public GameTmxPage(String tmxPath, OnGameListener listener) {
        float w = Superm3PsdAdapter.width > 0 ? Superm3PsdAdapter.width : 1280;
        float h = Superm3PsdAdapter.height > 0 ? Superm3PsdAdapter.height : 720;
        tmxWidget = new GameTmxWidget(ConfigTmxMapLoader.toPath(tmxPath), w, h, listener);
        background = new BackgroundWidget(tmxWidget);
        background.setSize(w, h);
    }

    @Override
    protected void onCreate(PsdGroup root) {
        super.onCreate(root);
        root.addActor(background);
    }

    @Override
    protected void onRemoveFromScreen() {
        super.onRemoveFromScreen();
        tmxWidget.dispose();
    }

    public GameTmxWidget getTmxWidget() {
        return tmxWidget;
    }

    public BackgroundWidget getBackground() {
        return background;
    }
}
