/*
 * One factory method, createDeque, whose result callers receive as a plain Object.
 */
package factory;

public interface InstanceFactory {
    Object createDeque();
}
