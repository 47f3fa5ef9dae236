package app.devinfo;

import qs.ReportCallback;

/**
 * A result callback of the app's own requests (login, user rules): the reply parsed into T.
 */
public interface RequestCallback<T> extends ReportCallback<T> {
}
