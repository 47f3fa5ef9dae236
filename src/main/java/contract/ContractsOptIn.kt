/*
 * Opt-in requirement for the contract DSL, kept in binaries and documented.
 */
package contract

import kotlin.RequiresOptIn
import kotlin.annotation.AnnotationRetention

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn
@SinceKotlin("1.3")
annotation class ContractsOptIn
