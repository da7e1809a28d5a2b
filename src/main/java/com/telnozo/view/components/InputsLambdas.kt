/*
 * Previews for text fields. The plain field is bound to a String and the large field to a
 * TextFieldValue, and each is shown once empty and once filled inside a PreviewColumn.
 */
package com.telnozo.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Every onValueChange here ignores its input, so typing into a previewed field leaves its shown
 * value unchanged.
 */
internal object InputsLambdas {

    /**
     * An empty value and a filled value with the same label show the field with and without text.
     */
    val textFields: @Composable ColumnScope.() -> Unit = {
        PrimaryTextField(value = "", onValueChange = {}, placeholder = "Placeholder value")
        PrimaryTextField(value = "Hello", onValueChange = {}, placeholder = "Placeholder value")
    }

    val textFieldsColumn: @Composable (() -> Unit) = { PreviewColumn(textFields) }

    /**
     * TextRange(0) is a collapsed cursor at the start; TextRange(4) places it between "Hell" and
     * "o".
     */
    val largeTextFields: @Composable ColumnScope.() -> Unit = {
        PrimaryLargeTextField(
            placeholder = "Placeholder value",
            value = TextFieldValue("", TextRange(0)),
            onValueChange = {}
        )
        PrimaryLargeTextField(
            placeholder = "Placeholder value",
            value = TextFieldValue("Hello", TextRange(4)),
            onValueChange = {}
        )
    }

    /**
     * Wraps the pair in a PreviewColumn, the same way textFieldsColumn does.
     */
    val largeTextFieldsColumn: @Composable (() -> Unit) = { PreviewColumn(largeTextFields) }
}
