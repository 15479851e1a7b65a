package lorvinia.models;

/**
 * One entry of jsons/stars.json: a level id "chapter_level". The file's order is the play order.
 */
public class Star {
    public String name;

    public Star() {
    }

    public Star(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
