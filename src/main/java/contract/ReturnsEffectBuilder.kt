/*
 * Builder returned by returnsNotNull; it inherits implies and declares nothing itself.
 */
package contract

import o000o0o0.ContractsDsl

@SinceKotlin("1.3")
@ContractsDsl
@ContractsOptIn
interface ReturnsEffectBuilder : ReturnsBuilder
