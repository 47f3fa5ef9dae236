package contract

import o000o0o0.ContractsDsl

/**
 * Base for return effects. The implies method turns one into a ConditionalEffect.
 */
@SinceKotlin("1.3")
@ContractsDsl
@ContractsOptIn
interface ReturnsBuilder : ContractMarker {
    /**
     * Makes this effect conditional on [booleanExpression].
     */
    @ContractsDsl
    @ContractsOptIn
    infix fun implies(booleanExpression: Boolean): ConditionalEffect
}
