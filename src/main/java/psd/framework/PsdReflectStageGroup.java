package psd.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import psd.lg0311.PsdAdapter;
import psd.reflect.PsdStage;

/**
 * The stages on screen, bottom (index 0) to top, drawn with one shared batch. {@link #show(Object)}
 * replaces them all with a new page at the next frame; {@link #add(Object, int)} puts one more
 * page's stage at an index. Input goes to the stages from the top down.
 */
public class PsdReflectStageGroup {
    public enum StageGroupEvent {
        pause, resume
    }

    private static PsdReflectStageGroup instance;

    private final Array<PsdStage> stages = new Array<PsdStage>();
    private final InputMultiplexer input = new InputMultiplexer();
    private Batch batch;
    private Class<? extends PsdStage> stageClass = PsdStage.class;
    private Object nextPage;
    private boolean hasNextPage;

    public static PsdReflectStageGroup getInstance() {
        if (instance == null) instance = new PsdReflectStageGroup();
        return instance;
    }

    static void reset() {
        instance = null;
    }

    /** The shared batch; null until the first stage is made. */
    public Batch getBatch() {
        if (batch == null && Gdx.gl != null) batch = new PolygonSpriteBatch();
        return batch;
    }

    public Array<PsdStage> getStageArray() {
        return stages;
    }

    void setStageClass(Class<? extends PsdStage> stageClass) {
        this.stageClass = stageClass;
    }

    /** Replaces every stage with the page's at the start of the next frame. */
    public void show(Object page) {
        nextPage = page;
        hasNextPage = true;
    }

    /** Replaces every stage with the page's now. */
    public void set(Object page) {
        hasNextPage = false;
        nextPage = null;
        Array<PsdStage> old = new Array<PsdStage>(stages);
        for (PsdStage stage : old) {
            if (stage.getPage() instanceof PsdAdapter) ((PsdAdapter) stage.getPage()).removeFromScreen();
        }
        stages.clear();
        for (PsdStage stage : old) stage.dispose();
        add(page, 0);
    }

    /** Makes a stage for the page and puts it at index (0 = bottom). */
    public void add(Object page, int index) {
        PsdStage stage = create(page);
        stages.insert(Math.min(Math.max(index, 0), stages.size), stage);
        updateInput();
        stage.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (page instanceof PsdAdapter) {
            PsdAdapter adapter = (PsdAdapter) page;
            adapter.viewportChanged(stage.getViewport());
            adapter.addToScreen();
        }
    }

    private PsdStage create(Object page) {
        try {
            Constructor<? extends PsdStage> c = stageClass.getConstructor(Object.class);
            return c.newInstance(page);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new GdxRuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new GdxRuntimeException("stage class needs a public (Object) constructor: " + stageClass, e);
        }
    }

    private void updateInput() {
        input.clear();
        for (int i = stages.size - 1; i >= 0; i--) input.addProcessor(stages.get(i));
        if (Gdx.input != null && Gdx.input.getInputProcessor() != input) Gdx.input.setInputProcessor(input);
    }

    void render(float delta) {
        if (hasNextPage) set(nextPage);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        for (int i = 0; i < stages.size; i++) stages.get(i).act(delta);
        // a page asked for during act or input comes in here, before drawing
        if (hasNextPage) set(nextPage);
        for (int i = 0; i < stages.size; i++) {
            PsdStage stage = stages.get(i);
            stage.getViewport().apply(true);
            stage.draw();
        }
    }

    void resize(int width, int height) {
        for (PsdStage stage : stages) stage.resize(width, height);
    }

    void dispatch(StageGroupEvent event) {
        for (PsdStage stage : new Array<PsdStage>(stages)) {
            if (stage.getPage() instanceof PsdAdapter) ((PsdAdapter) stage.getPage()).onStageGroupEvent(event);
        }
    }

    void dispose() {
        for (PsdStage stage : stages) stage.dispose();
        stages.clear();
        if (batch != null) batch.dispose();
        batch = null;
    }
}
