/*
 * Navigation node that exposes a target class, its routes and a parent provider.
 */
package app.navigation;

import route.Route;

public interface RouteProvider {

    Class<?> getTargetClass();

    Route[] getRoutes();

    RouteProvider getParent();
}
