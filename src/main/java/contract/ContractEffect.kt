/*
 * Opt-in marker type for an effect produced by the contract DSL.
 */
package contract

import o000o0o0.ContractsDsl

@ContractsOptIn
@SinceKotlin("1.3")
@ContractsDsl
abstract interface ContractEffect : ContractMarker
