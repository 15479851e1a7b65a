package psd.lg0311;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import lorvinia.utils.ActorFinder;
import psd.PsdFile;
import psd.framework.PsdReflectApplicationAdapter;
import psd.framework.PsdReflectStageGroup;
import psd.lg0311.widget.ProgressBarWidget;
import psd.loaders.FileManage;
import psd.reflect.PsdAn;
import psd.reflect.PsdGroup;
import psd.reflect.PsdStage;

/**
 * A page (or an embedded widget) built from a layout file: the path comes from the constructor or
 * the class's {@link PsdAn}. Life cycle of a page: built and bound ({@link #onCreate}), put on its
 * stage and centred ({@link #onViewportChange}, once), {@link #onAddToScreen}, {@link #onShow};
 * {@link #show} swaps the page at the next frame ({@link #onRemoveFromScreen} on the old one).
 * A page keeps the stack of its dialogs ({@link #showDialog}, {@link #hideDialog}, {@link #getDialogs}).
 */
public class PsdAdapter {
    private final String jsonPath;
    private PsdGroup source;
    private PsdFile psdFile;
    private PsdStage stage;
    private boolean viewportDelivered;
    private final Array<DialogAdapter> dialogs = new Array<DialogAdapter>();
    /** For a dialog: the page whose stack it is on. */
    PsdAdapter owner;

    public PsdAdapter() {
        this(null);
    }

    public PsdAdapter(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    // ------------------------------------------------------------------ hooks

    protected void onCreate(PsdGroup root) {
    }

    /** After the stage's viewport is set and the layout centred; once per page. */
    public void onViewportChange(Viewport viewport) {
    }

    protected void onAddToScreen() {
    }

    protected void onRemoveFromScreen() {
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    /** App life cycle: pause hides the page, resume shows it again. */
    public void onStageGroupEvent(PsdReflectStageGroup.StageGroupEvent event) {
        if (event == PsdReflectStageGroup.StageGroupEvent.pause) onHide();
        else if (event == PsdReflectStageGroup.StageGroupEvent.resume) onShow();
    }

    /** After a dialog of this page opened or closed, with the number now open. */
    protected void onDialogChange(int dialogCount) {
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    /** The layout file: the constructor's path, else the class's (or a superclass's) @PsdAn. */
    protected String getPsdJsonPath() {
        return jsonPath != null ? jsonPath : annotationPath(getClass());
    }

    /** Press feedback: the actor shrinks a little while held. */
    protected Actor initButtonStyle(final Actor actor) {
        actor.addListener(new InputListener() {
            float scaleX, scaleY, originX, originY;
            boolean down;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (down) return false;
                down = true;
                scaleX = actor.getScaleX();
                scaleY = actor.getScaleY();
                originX = actor.getOriginX();
                originY = actor.getOriginY();
                actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
                actor.setScale(scaleX * 0.92f, scaleY * 0.92f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                down = false;
                actor.setScale(scaleX, scaleY);
                actor.setOrigin(originX, originY);
            }
        });
        return actor;
    }

    protected void initButtonStyle(String... paths) {
        for (String path : paths) {
            Actor actor = findActor(path);
            if (actor != null) initButtonStyle(actor);
        }
    }

    // ------------------------------------------------------------------ services

    public PsdGroup getSource() {
        return source;
    }

    /** The actor at a layout path ("a/b/c", leading "/" optional); a first name is also found deeper. Null if none. */
    public <T extends Actor> T findActor(String path) {
        return findActor(path, 0);
    }

    /** As {@link #findActor(String)}, taking the rank-th of same-named actors at the last step. */
    public <T extends Actor> T findActor(String path, int rank) {
        return find(source, path, rank);
    }

    /** Path lookup in a group: strict path first (ActorFinder), else its first name searched in depth. */
    @SuppressWarnings("unchecked")
    public static <T extends Actor> T find(Group group, String path, int rank) {
        if (group == null || path == null) return null;
        Actor actor = ActorFinder.findActor(group, path, rank);
        if (actor != null) return (T) actor;
        Array<String> steps = new Array<String>();
        for (String s : path.split("/")) if (s.length() > 0) steps.add(s);
        if (steps.size == 0) return null;
        if (steps.size == 1) return (T) deep(group, steps.first(), new int[]{rank});
        Actor first = deep(group, steps.first(), new int[]{0});
        if (!(first instanceof Group)) return null;
        StringBuilder rest = new StringBuilder();
        for (int i = 1; i < steps.size; i++) rest.append(i > 1 ? "/" : "").append(steps.get(i));
        return (T) ActorFinder.findActor((Group) first, rest.toString(), rank);
    }

    private static Actor deep(Group group, String name, int[] rank) {
        for (Actor child : group.getChildren()) {
            if (name.equals(child.getName()) && rank[0]-- == 0) return child;
            if (child instanceof Group) {
                Actor found = deep((Group) child, name, rank);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Puts neu where old is: same parent, z-index, bounds and name; old is removed. */
    public void replace(Actor old, Actor neu) {
        Group parent = old.getParent();
        neu.setName(old.getName());
        neu.setBounds(old.getX(), old.getY(), old.getWidth(), old.getHeight());
        if (parent != null) {
            parent.addActorAt(parent.getChildren().indexOf(old, true), neu);
            old.remove();
        }
    }

    public void replace(String path, Actor neu) {
        Actor old = findActor(path);
        if (old == null) throw new GdxRuntimeException("no actor at " + path + " in " + getPsdJsonPath());
        replace(old, neu);
    }

    public void hide(String... paths) {
        for (String path : paths) {
            Actor actor = findActor(path);
            if (actor != null) actor.setVisible(false);
        }
    }

    public void display(String... paths) {
        for (String path : paths) {
            Actor actor = findActor(path);
            if (actor != null) actor.setVisible(true);
        }
    }

    /** Swaps the layout image at path for a {@link ProgressBarWidget} of it. */
    public ProgressBarWidget translateToProgressBarWidget(String path) {
        Actor image = findActor(path);
        if (!(image instanceof psd.reflect.PsdImage)) throw new GdxRuntimeException("no image at " + path + " in " + getPsdJsonPath());
        ProgressBarWidget widget = new ProgressBarWidget((psd.reflect.PsdImage) image);
        replace(image, widget);
        return widget;
    }

    /** An asset of FileManage; a bare file name ("image156.png") is taken from the layout's image folder. */
    public <T> T get(String name, Class<T> type) {
        if (name.indexOf('/') < 0) name = (psdFile != null ? psdFile.imageDir : "images/") + name;
        return FileManage.get(name, type);
    }

    public FileHandle file(String path) {
        return FileManage.file(path);
    }

    public void addAction(Action action) {
        source.addAction(action);
    }

    public void removeAction(Class<? extends Action> type) {
        Array<Action> actions = source.getActions();
        for (int i = actions.size - 1; i >= 0; i--) {
            if (type.isInstance(actions.get(i))) source.removeAction(actions.get(i));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Action> T getAction(Actor actor, Class<T> type) {
        for (Action action : actor.getActions()) {
            if (type.isInstance(action)) return (T) action;
        }
        return null;
    }

    /** Queues a runnable on the loading queue (FileManage). */
    public void load(Runnable runnable) {
        FileManage.load(runnable);
    }

    /**
     * Queues the layout of a class (with its images and fonts). When its turn comes, the class's
     * path gets the same folder change this adapter's own path gets (scenes → scenes960).
     */
    public void loadPsdResource(final Class<?> adapterClass) {
        FileManage.load(new Runnable() {
            @Override
            public void run() {
                String path = pathFor(adapterClass);
                if (path != null) FileManage.loadPsdResource(path);
            }
        });
    }

    private String pathFor(Class<?> type) {
        String path = annotationPath(type);
        String base = jsonPath != null ? jsonPath : annotationPath(getClass());
        String mine = getPsdJsonPath();
        if (path != null && base != null && mine != null && !base.equals(mine)) {
            String baseDir = base.substring(0, base.lastIndexOf('/') + 1);
            String mineDir = mine.substring(0, mine.lastIndexOf('/') + 1);
            if (path.startsWith(baseDir) && base.substring(baseDir.length()).equals(mine.substring(mineDir.length()))) {
                path = mineDir + path.substring(baseDir.length());
            }
        }
        return existing(path);
    }

    /** Goes to another page at the next frame (this page, its dialogs and extra stages leave). */
    public void show(PsdAdapter page) {
        PsdReflectApplicationAdapter.getStageGroup().show(page);
    }

    /** Opens a dialog over this page (from a dialog: over its page), on top of the stack. */
    public <T extends DialogAdapter> T showDialog(T dialog) {
        PsdAdapter page = owner != null ? owner : this;
        dialog.owner = page;
        reflect(dialog);
        page.dialogs.add(dialog);
        if (page.stage != null) page.attachDialog(dialog);
        page.onDialogChange(page.dialogs.size);
        dialog.onShow();
        return dialog;
    }

    /** Closes the top dialog. */
    public void hideDialog() {
        Array<DialogAdapter> open = getDialogs();
        if (open.size > 0) open.peek().close();
    }

    /** The open dialogs of the page, bottom to top. */
    public Array<DialogAdapter> getDialogs() {
        return owner != null ? owner.dialogs : dialogs;
    }

    void dialogClosed(DialogAdapter dialog) {
        if (dialogs.removeValue(dialog, true)) onDialogChange(dialogs.size);
    }

    private void attachDialog(DialogAdapter dialog) {
        stage.addActor(dialog.getSource());
        stage.center(dialog.getSource());
    }

    // ------------------------------------------------------------------ building

    /** Builds the layout of a page, dialog or widget object, binds its @PsdAn members, calls onCreate. */
    public static PsdGroup reflect(Object page) {
        PsdAdapter adapter = page instanceof PsdAdapter ? (PsdAdapter) page : null;
        String path = existing(adapter != null ? adapter.getPsdJsonPath() : annotationPath(page.getClass()));
        PsdFile file = path == null ? null : FileManage.get(path, PsdFile.class);
        PsdGroup root = file == null ? new PsdGroup() : new PsdGroup(file);
        if (adapter != null) {
            adapter.source = root;
            adapter.psdFile = file;
        }
        bind(page, root);
        if (adapter != null) adapter.onCreate(root);
        return root;
    }

    /** A scenes960 layout that is not shipped falls back to the scenes one. */
    private static String existing(String path) {
        if (path != null && path.contains("scenes960") && !FileManage.file(path).exists()) {
            String other = path.replace("scenes960", "scenes");
            if (FileManage.file(other).exists()) {
                Gdx.app.error("psd", path + " missing, using " + other);
                return other;
            }
        }
        return path;
    }

    static String annotationPath(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            PsdAn an = c.getAnnotation(PsdAn.class);
            if (an != null && an.value().length > 0) return an.value()[0];
        }
        return null;
    }

    /** @PsdAn methods become click handlers of the actors at their paths; @PsdAn fields get those actors. */
    private static void bind(final Object page, PsdGroup root) {
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = page.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (final Method method : c.getDeclaredMethods()) {
                PsdAn an = method.getAnnotation(PsdAn.class);
                if (an == null) continue;
                String key = method.getName() + java.util.Arrays.toString(method.getParameterTypes());
                if (!seen.add(key)) continue; // overridden below: bound once
                final boolean withActor = method.getParameterTypes().length == 1;
                if (method.getParameterTypes().length > 1 || (withActor && !method.getParameterTypes()[0].isAssignableFrom(Actor.class)))
                    throw new GdxRuntimeException("@PsdAn method takes () or (Actor): " + method);
                method.setAccessible(true);
                for (String path : an.value()) {
                    final Actor actor = find(root, path, 0);
                    if (actor == null) continue; // layouts may drop a branch (yesad/noad)
                    actor.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            try {
                                if (withActor) method.invoke(page, actor);
                                else method.invoke(page);
                            } catch (InvocationTargetException e) {
                                Throwable cause = e.getCause();
                                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                                if (cause instanceof Error) throw (Error) cause;
                                throw new GdxRuntimeException(cause);
                            } catch (IllegalAccessException e) {
                                throw new GdxRuntimeException(e);
                            }
                        }
                    });
                }
            }
            for (Field field : c.getDeclaredFields()) {
                PsdAn an = field.getAnnotation(PsdAn.class);
                if (an == null) continue;
                Actor actor = find(root, an.value()[0], 0);
                if (actor == null || !field.getType().isInstance(actor)) continue;
                try {
                    field.setAccessible(true);
                    field.set(page, actor);
                } catch (IllegalAccessException e) {
                    throw new GdxRuntimeException(e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ framework entry points

    /** Called by PsdStage when the page's stage is made. */
    public final void attachStage(PsdStage stage) {
        this.stage = stage;
        for (DialogAdapter dialog : dialogs) attachDialog(dialog);
    }

    /** Called by the stage group once the stage is sized: delivers onViewportChange once. */
    public final void viewportChanged(Viewport viewport) {
        if (viewportDelivered) return;
        viewportDelivered = true;
        onViewportChange(viewport);
    }

    /** Called by the stage group when the page is on screen. */
    public final void addToScreen() {
        onAddToScreen();
        onShow();
    }

    /** Called by the stage group when another page replaces this one. */
    public final void removeFromScreen() {
        onRemoveFromScreen();
        dialogs.clear();
    }
}
