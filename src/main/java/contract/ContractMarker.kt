package contract

import o000o0o0.o00O0O_2

/**
 * Common supertype of the contract DSL elements.
 */
@ContractsOptIn
@SinceKotlin("1.3")
@o00O0O_2
abstract interface ContractMarker
