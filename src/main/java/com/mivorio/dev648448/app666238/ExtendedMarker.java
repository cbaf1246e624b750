/*
 * Declares an interface that adds no members to Marker.
 */
package com.mivorio.dev648448.app666238;

public interface ExtendedMarker extends Marker {
}
