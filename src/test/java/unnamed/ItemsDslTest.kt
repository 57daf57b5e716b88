/*
 * Checks that items added through ItemsDsl keep their order after build.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class ItemsDslTest {
    @Test
    fun buildsTheItemsInOrder() {
        val items = ItemsDsl.create(Items.Builder()).apply {
            addItem("first")
            addItem("second")
        }.build()
        assertEquals(listOf("first", "second"), items.items)
    }
}
