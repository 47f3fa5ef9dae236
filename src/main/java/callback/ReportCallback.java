package callback;

/**
 * The class form of qs.ReportCallback, for callers that extend it with a constructor call.
 */
public abstract class ReportCallback<T> implements qs.ReportCallback<T> {
}
