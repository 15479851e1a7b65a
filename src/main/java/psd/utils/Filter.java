package psd.utils;

/** Chooses items, used by {@link psd.reflect.PsdGroup#filter(Filter)}. */
public interface Filter<T> {
    boolean accept(T t);
}
