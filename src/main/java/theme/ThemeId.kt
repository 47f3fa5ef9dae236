/*
 * Data class wrapping an integer theme id; equality follows the id, and toString prints
 * "QL(themeId=N)".
 */
package theme

data class ThemeId(val themeId: Int) {

    override fun toString(): String {
        return "QL(themeId=$themeId)"
    }
}
