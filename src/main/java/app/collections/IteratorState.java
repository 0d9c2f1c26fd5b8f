/*
 * Four named iterator states; the enum holds no data or behavior.
 */
package app.collections;

enum IteratorState {
    Ready,
    NotReady,
    Done,
    Failed
}
