/*
 * Builds a NavigationBlock by running the given DSL lambda on a new instance.
 */
package com.telnozo.view.components

fun createNavigation(func: NavigationBlock.() -> Unit) =
    NavigationBlock().apply(func)
