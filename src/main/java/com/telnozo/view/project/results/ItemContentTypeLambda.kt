/*
 * Adapts an item-based content-type function to an index-based one by looking up items[index].
 */
package com.telnozo.view.project.results

class ItemContentTypeLambda<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int) = contentType.invoke(items[index])
}
