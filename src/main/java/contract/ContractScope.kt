/*
 * Declares the contract DSL calls: returns with or without a value, returnsNotNull, and
 * callsInPlace, whose kind defaults to UNKNOWN.
 */
package contract

import kotlin.contracts.InvocationKind

import o000o0o0.ContractsDsl

@ContractsOptIn
@SinceKotlin("1.3")
@ContractsDsl
abstract interface ContractScope {
    @ContractsDsl
    fun returns(): Returns

    @ContractsDsl
    fun returns(value: Any?): Returns

    @ContractsDsl
    fun returnsNotNull(): ReturnsEffectBuilder

    @ContractsDsl
    fun <R> callsInPlace(lambda: Function<R>, kind: InvocationKind = InvocationKind.UNKNOWN): ContractEffect
}
