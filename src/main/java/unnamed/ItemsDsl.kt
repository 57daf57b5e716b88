package unnamed

import kotlin.String as i_2

/**
 * Constructed only through create(), which wraps the given builder.
 */
class ItemsDsl private constructor(private val builder: Items.Builder) {
    companion object BuilderFactory {
        public fun create(builder: Items.Builder): ItemsDsl = ItemsDsl(builder)
    }

    /**
     * Throws ClassCastException if the builder returns anything but Items.
     */
    public fun build(): Items = builder.build() as Items

    fun addItem(value: i_2) { builder.addItem(value) }
}
