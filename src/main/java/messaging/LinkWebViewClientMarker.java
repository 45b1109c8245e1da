/*
 * Declares no methods; implementing it only adds this type to a class.
 */
package messaging;

public interface LinkWebViewClientMarker {
}
