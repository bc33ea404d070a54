/*
 * An empty class: no fields, no methods, no behaviour to call.
 */
package app.image.config;

public class ObjectPool {
}
