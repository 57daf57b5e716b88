package unnamed

/**
 * The items an ItemsDsl adds, in the order they were added.
 */
class Items private constructor(val items: List<String>) {

    class Builder {
        private val items = ArrayList<String>()

        fun addItem(value: String) {
            items.add(value)
        }

        fun build(): Items = Items(items.toList())
    }
}
