package app.sync;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.runner.Description;
import org.junit.runner.manipulation.Ordering;
import org.junit.runner.manipulation.Sorter;

/**
 * Runs a test class's methods in the order its {@link RunsInOrder} names them (with
 * {@code @OrderWith(ListedOrder.class)}), for classes whose tests go on from what the earlier ones
 * left behind; a method it doesn't name runs after those it does.
 */
public class ListedOrder implements Ordering.Factory {

    /** The test methods in the order they run. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface RunsInOrder {
        String[] value();
    }

    public Ordering create(Ordering.Context context) {
        List<String> names = Arrays.asList(context.getTarget().getAnnotation(RunsInOrder.class).value());
        return new Sorter(Comparator.comparingInt((Description test) -> position(names, test)));
    }

    private static int position(List<String> names, Description test) {
        int position = names.indexOf(test.getMethodName());
        return position < 0 ? names.size() : position;
    }
}
