package contract

import o000o0o0.ContractsDsl

/**
 * Common supertype of the contract DSL elements.
 */
@ContractsOptIn
@SinceKotlin("1.3")
@ContractsDsl
abstract interface ContractMarker
