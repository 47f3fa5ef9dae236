package contract

import o000o0o0.ContractsDsl

/**
 * Effect of a function that returns normally, optionally with a given value.
 */
@SinceKotlin("1.3")
@ContractsDsl
@ContractsOptIn
interface Returns : ReturnsBuilder
