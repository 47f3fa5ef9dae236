package o000o0o0

/**
 * Marks an inline function that is only inlined (the role of the standard library's internal InlineOnly).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class InlineOnly
