package o000o0o0

/**
 * Marks the members of the contract DSL (the role of the standard library's internal ContractsDsl).
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class ContractsDsl
