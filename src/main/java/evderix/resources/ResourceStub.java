/*
 * Declares an empty final class with no fields or methods.
 */
package evderix.resources;

public final class ResourceStub {
}
