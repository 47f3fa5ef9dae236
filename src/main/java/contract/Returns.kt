package contract

import o000o0o0.o00O0O_2

/**
 * Effect of a function that returns normally, optionally with a given value.
 */
@SinceKotlin("1.3")
@o00O0O_2
@ContractsOptIn
interface Returns : ReturnsBuilder
