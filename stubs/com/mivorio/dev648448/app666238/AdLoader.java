package com.mivorio.dev648448.app666238;

/** Stand-in for the ad service's loader type, which the viewer only declares. */
final class AdLoader {
}
