package appreflect;

import java.lang.reflect.Method;

/**
 * Caches the reflected ActivityThread.currentApplication method.
 */
public final class ActivityThreadHelper {
    public static Method currentApplicationMethod;
}
