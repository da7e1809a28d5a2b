/*
 * Mutable menu entry; icon has no default, so every caller must supply it.
 */
package com.telnozo.model

class ShareMenuItem(var action: ShareAction = ShareAction.Native,
                    var text: String = "",
                    var icon: Int) {
}
