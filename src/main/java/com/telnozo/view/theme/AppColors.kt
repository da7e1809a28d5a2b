/*
 * Defines the set of theme colors as an interface and exposes the active set to composables
 * through a composition local. Screens read the palette from LocalAppColors, and the extension
 * functions regroup related palette fields into the color holders that chip and text field
 * components take. Those holders receive their values positionally, so each builder must stay
 * matched to its holder's constructor order whenever fields are added or reordered.
 */
package com.telnozo.view.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.telnozo.view.components.PremiumChipColors
import com.telnozo.view.components.PrimaryChipColors
import com.telnozo.view.components.SecondaryChipColors
import com.telnozo.view.components.TextFieldColors

/**
 * This is a static composition local, so replacing the provided palette recomposes everything
 * under the provider rather than only the readers. When no provider sits above a caller, the
 * default lambda builds a new AppFlavorColors instance.
 */
val LocalAppColors = staticCompositionLocalOf<AppColors> { AppFlavorColors() }

@Composable
fun AppColors.primaryChipColors(): PrimaryChipColors {
    // The arguments are positional, in the order border, text, background, icon, each followed by
    // its selected variant. That differs from the order AppColors declares them in, so keep it
    // matched to the PrimaryChipColors constructor when adding fields.
    return PrimaryChipColors(
        primaryChipBorderColor, primaryChipBorderColorSelected,
        primaryChipTextColor, primaryChipTextColorSelected,
        primaryChipBackground, primaryChipBackgroundSelected,
        primaryChipIconColor, primaryChipIconColorSelected
    )
}

@Composable
fun AppColors.secondaryChipColors(): SecondaryChipColors {
    // This uses the same positional order as primaryChipColors: border, text, background and icon,
    // each followed by its selected variant. A swapped pair still compiles, because every argument
    // is a Color.
    return SecondaryChipColors(
        secondaryChipBorderColor, secondaryChipBorderColorSelected,
        secondaryChipTextColor, secondaryChipTextColorSelected,
        secondaryChipBackground, secondaryChipBackgroundSelected,
        secondaryChipIconColor, secondaryChipIconColorSelected
    )
}

@Composable
fun AppColors.premiumChipColors(): PremiumChipColors {
    // Only six colors are passed here, with no icon pair. premiumChipDiscountTextColor and
    // premiumChipMessageBackground are declared on AppColors but are not part of this holder.
    return PremiumChipColors(
        premiumChipBorderColor, premiumChipBorderColorSelected,
        premiumChipTextColor, premiumChipTextColorSelected,
        premiumChipBackground, premiumChipBackgroundSelected
    )
}

@Composable
fun AppColors.primaryTextFieldColors(): TextFieldColors {
    // The arguments follow the declaration order of the primary text field block below: the border
    // pair, the background pair, then text and placeholder. The text color has no selected
    // variant.
    return TextFieldColors(
        primaryTextFieldBorderColor,
        primaryTextFieldBorderColorSelected,
        primaryTextFieldBackground,
        primaryTextFieldBackgroundSelected,
        primaryTextFieldTextColor,
        primaryTextFieldTextPlaceholderColor,
    )
}

/**
 * Every member is an abstract Color property, so each implementation must supply all of them.
 * Adding a property here requires a value in every implementing palette, including the
 * AppFlavorColors default.
 */
interface AppColors {
    // Base
    val windowBackground: Color
    val backgroundColor: Color
    val popupBackground: Color
    val titleColor: Color
    val subtitleColor: Color
    val topBarActionColor: Color
    val topBarTextActionColor: Color
    val pagerIndicatorColor: Color
    val pagerIndicatorSelectedColor: Color

    // Primary Button
    val primaryButtonContainerColor: Color
    val primaryButtonDisabledContainerColor: Color
    val primaryButtonTextColor: Color

    // Secondary Button
    val secondaryButtonContainerColor: Color
    val secondaryButtonDisabledContainerColor: Color
    val secondaryButtonTextColor: Color

    // Square Button
    val squareButtonContainerColor: Color
    val squareButtonDisabledContainerColor: Color
    val squareButtonBorderColor: Color
    val squareButtonTextColor: Color

    // Tertiary Button
    val tertiaryButtonContainerColor: Color
    val tertiaryButtonBorderColor: Color
    val tertiaryButtonTextColor: Color
    val tertiaryButtonIconColor: Color
    val spark: Color
    val polishTextColor: Color

    // Text Button
    val textButtonTextColor: Color

    // Navigation Button
    val navigationButtonBorderColor: Color

    // Switch
    val switchBorderColor: Color
    /**
     * The switch colors form checked and unchecked pairs for border, thumb and track.
     * switchBorderColor serves as the unchecked border.
     */
    val switchCheckedBorderColor: Color
    val switchCheckedThumbColor: Color
    val switchCheckedTrackColor: Color
    val switchThumbColor: Color
    val switchTrackColor: Color

    // Suggestion Button
    val suggestionButtonBackgroundColor: Color
    val suggestionButtonTextColor: Color
    val suggestionButtonIconColor: Color

    // Primary Chips
    val primaryChipBorderColor: Color
    val primaryChipBorderColorSelected: Color
    val primaryChipBackground: Color
    val primaryChipBackgroundSelected: Color
    val primaryChipTextColor: Color
    val primaryChipTextColorSelected: Color
    val primaryChipIconColor: Color
    val primaryChipIconColorSelected: Color

    // Secondary Chips
    val secondaryChipBorderColor: Color
    val secondaryChipBorderColorSelected: Color
    val secondaryChipBackground: Color
    val secondaryChipBackgroundSelected: Color
    val secondaryChipTextColor: Color
    val secondaryChipTextColorSelected: Color
    val secondaryChipIconColor: Color
    val secondaryChipIconColorSelected: Color

    // Premium Chip
    val premiumChipBorderColor: Color
    val premiumChipBorderColorSelected: Color
    val premiumChipTextColor: Color
    val premiumChipTextColorSelected: Color
    /**
     * This and premiumChipMessageBackground are not read by premiumChipColors, so any component
     * that needs them must read them from AppColors directly.
     */
    val premiumChipDiscountTextColor: Color
    val premiumChipBackground: Color
    val premiumChipBackgroundSelected: Color
    val premiumChipMessageBackground: Color

    // Primary Text Field
    val primaryTextFieldBorderColor: Color
    val primaryTextFieldBorderColorSelected: Color
    val primaryTextFieldBackground: Color
    val primaryTextFieldBackgroundSelected: Color
    val primaryTextFieldTextColor: Color
    val primaryTextFieldTextPlaceholderColor: Color

    // Dialog
    val dialogBackgroundColor: Color
    val dialogPrimaryButtonTextColor: Color
    val dialogSecondaryButtonTextColor: Color
    val dialogTextColor: Color

    // Ai Resource Card
    val aiResourceCardBackgroundColor: Color
    val aiResourceCardBorderColor: Color
    val aiResourceCardTextColor: Color

    // Ai Prompt Card
    val aiPromptCardBackgroundColor: Color
    val aiPromptCardBorderColor: Color
    val aiPromptCardTextColor: Color
    val aiPromptCardPlaceholderTextColor: Color

    // Ai Option Card
    val aiOptionCardBackgroundColor: Color
    val aiOptionCardBorderColor: Color
    /**
     * This is the only selected variant among the Ai card groups. The other cards declare a single
     * border color each.
     */
    val aiOptionCardBorderColorSelected: Color
    val aiOptionCardTextColor: Color
    val aiOptionCardGradientColor: Color

    // Ai Switch Card
    val aiSwitchCardBackgroundColor: Color
    val aiSwitchCardBorderColor: Color

    // Ai Video Card
    val aiVideoCardBorderColor: Color

    // How To Work Steps
    val htwStepTitleTextColor: Color
    val htwStepMessageTextColor: Color
    val htwStepBorderColor: Color
    val htwStepIconColor: Color
    /**
     * The icon and background each come with a Checked variant, while the title, message and
     * border colors are shared between both states.
     */
    val htwStepIconColorChecked: Color
    val htwStepBackgroundColor: Color
    val htwStepBackgroundColorChecked: Color
}
