package homefunction

/**
 * Base of every home list item. spanCount is the item's width on the 6-span home grid (1 to 6).
 */
abstract class BaseFunctionBean(val spanCount: Int)
