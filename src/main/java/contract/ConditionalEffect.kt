package contract

import o000o0o0.o00O0O_2

/**
 * Produced by ReturnsBuilder.implies; the effect holds only under its condition.
 */
@ContractsOptIn
@SinceKotlin("1.3")
@o00O0O_2
abstract interface ConditionalEffect : ContractMarker
