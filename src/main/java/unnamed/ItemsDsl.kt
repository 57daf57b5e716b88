/*
 * Wraps an Items.Builder: get an instance from create, add strings with addItem, then call build
 * to produce Items.
 */
package unnamed

class ItemsDsl private constructor(private val builder: Items.Builder) {
    companion object BuilderFactory {
        public fun create(builder: Items.Builder): ItemsDsl = ItemsDsl(builder)
    }

    public fun build(): Items = builder.build()

    fun addItem(value: String) { builder.addItem(value) }
}
