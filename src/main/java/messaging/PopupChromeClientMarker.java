/*
 * Empty interface: an implementing class gains the type and nothing to implement.
 */
package messaging;

public interface PopupChromeClientMarker {
}
