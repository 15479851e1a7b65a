/*
 * Resolves a descendant actor from a slash-separated name path, going down one matching child per
 * segment from the given group. The string overload splits the path on "/" and the array overload
 * walks it. getChild counts same-named children, so only the final segment can select by rank;
 * every earlier segment takes the first match.
 */
package lorvinia.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * actor查找工具
 * 支持按照 层级 查找，传入层级名称("/"分隔)，前面的层级不能出现相同名称，通常最后一个是图片
 * 如果按照名称查找出现了重复,可以在find的时候传入rank，代表按顺序取第几个
 */
public class ActorFinder {
    /**
     * @param group  父容器
     * @param layerPath 图层名称(通常在ps中命名图层)路径，"a/b/c"  其中 前面的不能有重复元素，最后一个元素可以有相同元素，通过rank参数选择第几个元素
     */
    public static <T extends Actor> T findActor(Group group, String layerPath){
        return findActor(group,layerPath,0);
    }
    /**
     * @param group  父容器
     * @param layerPath 图层名称(通常在ps中命名图层)路径，"a/b/c"  其中 前面的不能有重复元素，最后一个元素可以有相同元素，通过rank参数选择第几个元素
     * @param rank  层级的最后一个元素有相同名称时，选择第几个元素(0,1,2...)
     */
    public static <T extends Actor> T findActor(Group group, String layerPath, int rank){
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) getActorByPath(group, layerPath,rank);
    }

    /**
     * 按照路径获取元素，父容器可以有但是不能有相同名称元素
     *
     * @param layerPath 格式 ： "pathwar/as",父容器/子容器
     * @param rank      layerPath最后一个元素有相同名称元素时,选择第几个
     */
    public static final Actor getActorByPath(Group group, String layerPath, int rank) {
        if (layerPath != null) {
            // A null path gives null.
            return getActorByPath(group, layerPath.split("/"), rank);
        }
        return null;
    }

    /**
     * 按照路径获取元素，父容器可以有但是不能有相同名称元素
     *
     * @param layers 格式 [pathwar,as]
     */
    private static final Actor getActorByPath(Group group, String[] layers, int rank) {
        Group container = group;
        Actor target = null;
        for (int i = 0; i < layers.length; i++) {
            // Empty segments, such as the leading one from "/a/b" or the middle one in "a//b", are
            // skipped, and a path of "" finds nothing.
            if (layers[i] == null || layers[i].length() == 0) {
                continue;
            }
            // 如果是层级的最后一个元素，可以有多个，通过rank拿到第几个
            if (i == layers.length - 1) {
                target = getChild(container, layers[i], rank);
            } else {
                target = getChild(container, layers[i], 0);
            }

            // A middle segment that is missing or is not a Group ends the search with null; on the
            // last segment a non-Group actor is returned as it is.
            if (target != null && target instanceof Group) {
                container = (Group) target;
            } else if (i != layers.length - 1) {
                return null;
            }
        }
        return target;
    }
    private static final Actor getChild(Group parent, String name, int rank) {
        int i = 0;
        for (Actor actor : parent.getChildren()) {
            // Only direct children with a matching name are counted, so with children named x, y,
            // x, rank 1 returns the third child; a rank past the last match gives null.
            if (name.equals(actor.getName())) {
                if (i == rank) {
                    return actor;
                }
                i++;
            }
        }
        return null;
    }
}
