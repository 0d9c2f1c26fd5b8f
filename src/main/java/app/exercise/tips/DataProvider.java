/*
 * Supplies the ActionCallback that serves as a data source.
 */
package app.exercise.tips;

import action.ActionCallback;

public interface DataProvider {
    ActionCallback getDataSource();
}
