package psd.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a class: the layout file of a page, dialog or widget ("scenes/x.json").
 * On a method: the layout paths whose actors call it when clicked; the method takes () or (Actor).
 * On a field: the layout path whose actor is put into the field once the layout is built.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface PsdAn {
    String[] value();
}
