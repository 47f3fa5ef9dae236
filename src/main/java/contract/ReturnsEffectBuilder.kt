package contract

import o000o0o0.o00O0O_2

/**
 * Returned by returnsNotNull, so that effect can also be narrowed with implies.
 */
@SinceKotlin("1.3")
@o00O0O_2
@ContractsOptIn
interface ReturnsEffectBuilder : ReturnsBuilder
