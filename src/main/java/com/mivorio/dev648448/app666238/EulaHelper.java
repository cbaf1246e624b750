/*
 * Declares an empty final class with no fields or methods.
 */
package com.mivorio.dev648448.app666238;

public final class EulaHelper {
}
