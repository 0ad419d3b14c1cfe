/*
 * Both public entry points wrap their view source in a Finder and pass it to the private inject.
 * That method walks the target's class chain and, at each level, fills the InjectView fields and
 * wires up the InjectViewOnClickListener methods. Views are looked up once, when injection runs,
 * so it has to come after the views exist. The activity path therefore sets the layout before
 * anything else.
 */
package net.solvetra.cnlib.java.annotation;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads {@link InjectLayout}, {@link InjectView} and {@link InjectViewOnClickListener} by
 * reflection. Fields and methods of the target's class and of its own superclasses (up to the
 * first android or java class) are handled, private ones included.
 */
public class EMAnnotationParser {

    /**
     * Sets the activity's content view from {@link InjectLayout} when the class has one, then
     * injects the views found in the activity.
     */
    public static void inject(final Activity activity) {
        // The subclass is checked before its superclasses, so the nearest InjectLayout wins.
        InjectLayout layout = findLayout(activity.getClass());
        if (layout != null) {
            activity.setContentView(layout.value());
        }
        inject(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * Injects into target (a fragment, a view holder...) the views found under root.
     */
    public static void inject(Object target, final View root) {
        inject(target, new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    private static InjectLayout findLayout(Class<?> cls) {
        // The walk ends at the first android, java or javax class, or at null above Object.
        for (Class<?> c = cls; isOwnClass(c); c = c.getSuperclass()) {
            InjectLayout layout = c.getAnnotation(InjectLayout.class);
            if (layout != null) {
                return layout;
            }
        }
        return null;
    }

    private static boolean isOwnClass(Class<?> c) {
        if (c == null) {
            return false;
        }
        String name = c.getName();
        // This is a plain name-prefix test: any class under android., including android.support
        // ones, also ends the walk.
        return !name.startsWith("android.") && !name.startsWith("java.") && !name.startsWith("javax.");
    }

    private static void inject(final Object target, Finder finder) {
        // Fields and methods are handled level by level, subclass first, so annotations declared
        // in a superclass are applied too.
        for (Class<?> c = target.getClass(); isOwnClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null) {
                    continue;
                }
                // Private fields are included here, because getDeclaredFields returns them.
                field.setAccessible(true);
                try {
                    // The result of the lookup is stored as it is; when an id is not found,
                    // findViewById gives null and the field stays null.
                    field.set(target, finder.find(injectView.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method method : c.getDeclaredMethods()) {
                InjectViewOnClickListener onClick = method.getAnnotation(InjectViewOnClickListener.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                // A single listener is shared by every id listed on the method.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The clicked view is the only argument, so an annotated method must
                            // take exactly one View parameter; any other signature makes invoke
                            // throw at click time.
                            method.invoke(target, v);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        } catch (InvocationTargetException e) {
                            // A RuntimeException thrown by the method is rethrown unchanged, and
                            // any other cause is wrapped.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    // Each listed id must resolve to a view, because setOnClickListener is called
                    // on the lookup result directly.
                    finder.find(id).setOnClickListener(listener);
                }
            }
        }
    }
}
