package contract

import o000o0o0.o00O0O_2

/**
 * Base for return effects. The implies method turns one into a ConditionalEffect.
 */
@SinceKotlin("1.3")
@o00O0O_2
@ContractsOptIn
interface ReturnsBuilder : ContractMarker {
    /**
     * Makes this effect conditional on [booleanExpression].
     */
    @o00O0O_2
    @ContractsOptIn
    infix fun implies(booleanExpression: Boolean): ConditionalEffect
}
