package contract

import o000o0o0.o00O0O_2

/**
 * Common type for the effects that ContractScope produces, such as callsInPlace.
 */
@ContractsOptIn
@SinceKotlin("1.3")
@o00O0O_2
abstract interface ContractEffect : ContractMarker
