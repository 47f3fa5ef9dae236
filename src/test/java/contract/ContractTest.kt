/*
 * Checks that the lambda passed to contract is only declared: its body, including the flag
 * assignment, never runs.
 */
package contract

import org.junit.Assert.assertEquals
import org.junit.Test

class ContractTest {
    @Test
    @OptIn(ContractsOptIn::class)
    fun contractBlockIsDeclaredButNeverRun() {
        var ran = false
        contract {
            ran = true
            returns(true) implies true
            returnsNotNull()
        }
        assertEquals(false, ran)
    }
}
