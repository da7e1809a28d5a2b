package com.telnozo.view.project.results

// Default content type for list items: none.
object DefaultItemContentType : (Any?) -> Any? {
    /**
     * Ignores the item, so every item maps to the same null value.
     */
    override fun invoke(item: Any?): Any? = null
}
