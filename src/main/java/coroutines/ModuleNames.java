package coroutines;

import java.lang.reflect.Method;

/**
 * Cached reflection for reading a class's module name; unavailable marks a runtime without modules.
 */
public final class ModuleNames {
    public static final Accessors unavailable = new Accessors(null, null, null);
    public static Accessors cached;

    public static final class Accessors {
        public final Method moduleGetter;
        public final Method descriptorGetter;
        public final Method nameGetter;

        public Accessors(Method moduleGetter, Method descriptorGetter, Method nameGetter) {
            this.moduleGetter = moduleGetter;
            this.descriptorGetter = descriptorGetter;
            this.nameGetter = nameGetter;
        }
    }
}
