/*
 * Defines the text styles behind the AppTypography contract, all drawn from one font family that
 * holds only a Light and a Normal Inter face. The role styles at the end are not copies but the
 * same TextStyle objects as the base styles, so each always matches its base. AppTheme creates one
 * instance as the default of its typography composition local.
 */
package com.telnozo.view.theme

import android.annotation.SuppressLint
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The fonts come from the com.telnozo.ai module's resources, which the PrivateResource lint
 * check would flag.
 */
@SuppressLint("PrivateResource")
private val MainFontFamily = FontFamily(
    Font(
        com.telnozo.ai.R.font.inter_light,
        FontWeight.Light
    ),
    Font(
        com.telnozo.ai.R.font.inter_regular,
        FontWeight.Normal
    )
)

class AppFlavorTypography : AppTypography {

    override val title1: TextStyle = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.Light,
        fontFamily = MainFontFamily
    )

    override val title4: TextStyle = TextStyle(
        fontSize = 20.sp,
        fontWeight = FontWeight.Light,
        fontFamily = MainFontFamily
    )

    override val body1: TextStyle = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = MainFontFamily
    )
    override val body2: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = MainFontFamily
    )
    override val body3: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Light,
        fontFamily = MainFontFamily
    )
    override val body4: TextStyle = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Light,
        fontFamily = MainFontFamily
    )
    override val detail1: TextStyle = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Light,
        fontFamily = MainFontFamily
    )
    // The family has no Medium face, so Compose's font matching renders this with one of the two
    // weights it does hold.
    override val detail2: TextStyle = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = MainFontFamily
    )
    // Property initializers run in declaration order, so these must stay below the base styles
    // they point at, or they would read null during construction; editing body1 also changes both
    // the primary and secondary buttons.
    override val primaryButton: TextStyle = body1
    override val secondaryButton: TextStyle = body1
    override val tertiaryButton: TextStyle = body3
    override val squareButton: TextStyle = body2
    override val paragraph2: TextStyle = body2
    override val suggestionButton: TextStyle = body3
    override val textButton: TextStyle = detail1
}
