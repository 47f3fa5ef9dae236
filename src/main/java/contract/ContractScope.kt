package contract

import kotlin.contracts.InvocationKind

import o000o0o0.o00O0O_2

@ContractsOptIn
@SinceKotlin("1.3")
@o00O0O_2
abstract interface ContractScope {
    @o00O0O_2
    fun returns(): Returns

    @o00O0O_2
    fun returns(value: Any?): Returns

    @o00O0O_2
    fun returnsNotNull(): ReturnsEffectBuilder

    /**
     * If no kind is given, the invocation count stays InvocationKind.UNKNOWN.
     */
    @o00O0O_2
    fun <R> callsInPlace(lambda: Function<R>, kind: InvocationKind = InvocationKind.UNKNOWN): ContractEffect
}
