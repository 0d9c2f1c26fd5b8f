package route;

/**
 * One route a RouteProvider offers for its target class. RouteProvider only hands these out; no member
 * of it is read yet.
 */
public class Route {
}
