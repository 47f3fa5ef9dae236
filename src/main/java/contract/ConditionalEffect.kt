/*
 * Opt-in marker type for a conditional effect in the contract DSL.
 */
package contract

import o000o0o0.ContractsDsl

@ContractsOptIn
@SinceKotlin("1.3")
@ContractsDsl
abstract interface ConditionalEffect : ContractMarker
