package contract

import o000o0o0.ContractsDsl
import o000o0o0.InlineOnly

/**
 * Entry point of the contract DSL; the builder is never invoked.
 */
@SinceKotlin("1.3")
@ContractsOptIn
@ContractsDsl
@InlineOnly
inline public fun contract(builder: ContractScope.() -> Unit) { }
