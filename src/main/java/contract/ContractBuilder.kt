package contract

import o000o0o0.o00O0O_2
import o000o0o0.o00oO0o_2

/**
 * Entry point of the contract DSL; the builder is never invoked.
 */
@SinceKotlin("1.3")
@ContractsOptIn
@o00O0O_2
@o00oO0o_2
inline public fun contract(builder: ContractScope.() -> Unit) { }
