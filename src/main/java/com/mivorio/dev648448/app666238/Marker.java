package com.mivorio.dev648448.app666238;

/** A marker type with no members. */
public interface Marker {
}
