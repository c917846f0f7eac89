/*
 * An empty final class with no fields or methods, which cannot be subclassed.
 */
package com.calvarix.waypoint.app;

public final class WayPointApp_ComponentTreeDeps {
}
