/*
 * Provides two themed text inputs built on BasicTextField: a single-line-height field for plain
 * String values and a taller field for TextFieldValue, which also carries selection and
 * composition state. Callers own the text and receive every edit through onValueChange, so nothing
 * changes on screen until the caller passes the new value back. Both read shape, border width,
 * typography and colours from AppTheme, draw a border and a rounded background around the text,
 * and show a placeholder inside the decoration box.
 */
package com.telnozo.view.components

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telnozo.view.theme.AppTheme
import com.telnozo.view.theme.primaryTextFieldColors

// Animation spec shared by the text field colour transitions in this package.
internal val colorAnimation: SpringSpec<Color> = spring(stiffness = Spring.StiffnessLow)

@Composable
fun PrimaryTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    // Remembered so the focus flag survives recomposition; it starts false and only the
    // onFocusChanged callback below changes it.
    var isFocused by remember { mutableStateOf(false) }

    val colors = AppTheme.colorScheme.primaryTextFieldColors()
    val shape = AppTheme.shapesScheme.primaryTextFieldShape
    val borderStroke = AppTheme.sizesScheme.primaryTextFieldBorderSize
    // These colour lookups are read through property delegation, so this composable recomposes
    // whenever the returned colour state changes for the current focus value.
    val borderColor by colors.borderColor(isFocused)
    val backgroundColor by colors.backgroundColor(isFocused)
    val textStyle = AppTheme.typographyScheme.body3.copy(color = colors.textColor)
    // The cursor brush uses the same colour as the text, so the caret matches the typed
    // characters.
    val cursorBrush = SolidColor(colors.textColor)

    // The modifier order matters: border and background are drawn first on the full shape, then
    // the 32 dp horizontal padding insets the text inside that shape. The minimum height of 84 dp
    // is applied to the padded content, and horizontal padding does not reduce it.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = borderStroke,
                shape = shape,
                color = borderColor
            )
            .background(
                color = backgroundColor,
                shape = shape
            )
            .padding(horizontal = 32.dp)
            .onFocusChanged {
                // Pressing into or out of the field flips this flag, which feeds borderColor and
                // backgroundColor above.
                isFocused = it.isFocused
            }
            .heightIn(min = 84.dp),
        textStyle = textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        cursorBrush = cursorBrush,
        decorationBox = { innerTextField ->
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
                // The placeholder appears only while the value is empty and a placeholder was
                // given. With value "" and placeholder "Name" it shows, and typing "a" hides it;
                // the default empty placeholder never adds a Text.
                if (value.isEmpty() && placeholder.isNotEmpty()) {
                    Text(
                        text = placeholder,
                        style = AppTheme.typographyScheme.body3,
                        color = colors.textPlaceholderColor,
                    )
                }
                // Called after the placeholder so the editable text is laid out on top within the
                // Box. BasicTextField requires its decorationBox to call innerTextField.
                innerTextField()
            }
        }
    )
}

@Composable
fun PrimaryLargeTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    var isFocused by remember { mutableStateOf(false) }

    val colors = AppTheme.colorScheme.primaryTextFieldColors()
    val shape = AppTheme.shapesScheme.primaryTextFieldShape
    val borderStroke = AppTheme.sizesScheme.primaryTextFieldBorderSize
    val borderColor by colors.borderColor(isFocused)
    val backgroundColor by colors.backgroundColor(isFocused)
    val textStyle = AppTheme.typographyScheme.body3.copy(color = colors.textColor)
    // Unlike the smaller field, the cursor here uses the theme title colour rather than the text
    // colour.
    val cursorBrush = SolidColor(AppTheme.colorScheme.titleColor)

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier goes to this inner Column, not the outer one. Its 140 dp minimum
        // includes the 24 dp padding on each side.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .heightIn(min = 140.dp)
                .background(
                    color = backgroundColor,
                    shape = shape
                )
                .border(
                    width = borderStroke,
                    shape = shape,
                    color = borderColor
                )
                .padding(horizontal = 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // This field also requests at least 140 dp. That makes the bordered box at least 140 +
            // 24 + 24 = 188 dp tall.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 140.dp)
                ,
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                cursorBrush = cursorBrush,
                decorationBox = { innerTextField ->
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        // The emptiness check reads value.text because the value is a
                        // TextFieldValue. The Box is aligned TopStart, so the placeholder sits in
                        // the top-left corner.
                        if (value.text.isEmpty() && placeholder.isNotEmpty()) {
                            Text(
                                text = placeholder,
                                style = AppTheme.typographyScheme.body3,
                                color = colors.textPlaceholderColor,
                            )
                        }
                        innerTextField()
                    }
                }
            )
        }
    }
}

@Preview
@Composable
fun TextFieldPreview() {
    // Wraps the preview in AppTheme so any themed composable placed inside can resolve its
    // AppTheme values.
    AppTheme {

    }
}

@Preview
@Composable
fun LargeTextFieldPreview() {
    AppTheme {

    }
}
