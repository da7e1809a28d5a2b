/*
 * Maps a list index to the key function's result for items[index].
 */
package com.telnozo.view.project.results

class ItemKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : Function1<Int, Any> {
    override operator fun invoke(index: Int) = key.invoke(items[index])
}
