/*
 * Supplies the app's theme colors. getAppColor builds an AppFlavorColors, whose properties each
 * resolve an AppColors role to a file-level palette value, to a translucent copy of one, or to
 * Compose's no-color value. The dialog text roles are derived from another property of the same
 * instance, so declaration order inside the class matters. All values are fixed once an instance
 * is constructed.
 */
package com.telnozo.view.theme

import androidx.compose.ui.graphics.Color

/**
 * Maps every color role in AppColors onto the palette below. Most roles share a few
 * palette entries, so changing one entry recolors many roles. The same class can return different
 * roles for the same value, so widgets never compare against palette names.
 */
class AppFlavorColors : AppColors {
    /**
     * Every property is a val set by an initializer when the object is constructed, so each
     * instance carries its own resolved values and nothing changes afterwards.
     */
    override val windowBackground = SolidPrimary
    override val backgroundColor = SolidPrimary
    override val topBarActionColor = SolidSecondary
    override val topBarTextActionColor = PrimaryMedium
    override val titleColor = SolidSecondary
    override val subtitleColor = SolidSecondary
    override val popupBackground = PrimaryMedium
    override val primaryButtonContainerColor = PrimaryBase
    /**
     * copy keeps the red, green and blue channels of PrimaryBase and replaces only alpha, so the
     * disabled container is PrimaryBase at 20% opacity rather than a separate palette entry.
     */
    override val primaryButtonDisabledContainerColor = PrimaryBase.copy(alpha = 0.2f)
    override val primaryButtonTextColor = SolidPrimary
    override val secondaryButtonContainerColor = Color.Transparent
    override val secondaryButtonDisabledContainerColor = Color.Transparent
    override val secondaryButtonTextColor = PrimaryBase
    override val tertiaryButtonContainerColor = SolidPrimary
    override val tertiaryButtonTextColor = SolidSecondary
    override val tertiaryButtonBorderColor = PrimaryMedium
    override val tertiaryButtonIconColor = PrimaryLight
    override val spark = PrimaryBase
    override val polishTextColor = SolidSecondary
    override val squareButtonContainerColor = SolidPrimary
    /**
     * Derived from PrimarySoft, not PrimaryBase like the primary button, so the two disabled
     * states fade from different bases even though both use alpha 0.2.
     */
    override val squareButtonDisabledContainerColor = PrimarySoft.copy(alpha = 0.2f)
    override val squareButtonTextColor = SolidSecondary
    override val squareButtonBorderColor = PrimaryMedium
    override val navigationButtonBorderColor = PrimaryMedium
    override val suggestionButtonBackgroundColor = PrimarySoft
    override val suggestionButtonTextColor = SolidSecondary
    override val suggestionButtonIconColor = PrimaryBase
    override val textButtonTextColor = PrimaryBase
    override val primaryChipBorderColor = PrimaryMedium
    override val primaryChipBorderColorSelected = PrimaryBase
    override val primaryChipBackground = PrimarySoft
    override val primaryChipBackgroundSelected = PrimaryLight
    override val primaryChipTextColor = SolidSecondary
    override val primaryChipTextColorSelected = SolidSecondary
    /**
     * Color.Unspecified is Compose's sentinel for the absence of a color, not a palette entry.
     */
    override val primaryChipIconColor = Color.Unspecified
    override val primaryChipIconColorSelected = Color.Unspecified
    override val secondaryChipBorderColor = PrimaryMedium
    override val secondaryChipBorderColorSelected = PrimaryBase
    override val secondaryChipBackground = SolidPrimary
    override val secondaryChipBackgroundSelected = SolidPrimary
    override val secondaryChipTextColor = SolidSecondary
    override val secondaryChipTextColorSelected = SolidSecondary
    override val secondaryChipIconColor = Color.Unspecified
    override val secondaryChipIconColorSelected = Color.Unspecified
    override val premiumChipBorderColor = PrimaryBase
    override val premiumChipBorderColorSelected = PrimaryBase
    override val premiumChipBackground = SolidPrimary
    override val premiumChipBackgroundSelected = PrimaryLight
    override val premiumChipTextColor = SolidSecondary
    override val premiumChipTextColorSelected = SolidSecondary
    override val premiumChipMessageBackground = Destructive
    override val premiumChipDiscountTextColor = SolidPrimary
    /**
     * Unspecified is the file-level alias of Color.Unspecified, so this equals the
     * Color.Unspecified used for the chip icons.
     */
    override val primaryTextFieldBorderColor = Unspecified
    override val primaryTextFieldBorderColorSelected = Unspecified
    override val primaryTextFieldBackground = PrimarySoft
    override val primaryTextFieldBackgroundSelected = PrimarySoft
    override val primaryTextFieldTextColor = SolidSecondary
    /**
     * Repeated as a separate expression at the prompt card placeholder, so changing one
     * placeholder color leaves the other as it is.
     */
    override val primaryTextFieldTextPlaceholderColor = PrimaryLight.copy(alpha = 0.75f)
    override val aiOptionCardTextColor = SolidPrimary
    override val aiOptionCardBackgroundColor = PrimarySoft
    override val aiOptionCardGradientColor = SolidPrimary
    override val aiOptionCardBorderColor = Unspecified
    override val aiOptionCardBorderColorSelected = PrimaryBase
    override val aiResourceCardTextColor = SolidSecondary
    override val aiResourceCardBackgroundColor = PrimarySoft
    override val aiResourceCardBorderColor = PrimaryBase
    override val aiPromptCardTextColor = SolidSecondary
    override val aiPromptCardPlaceholderTextColor = PrimaryLight.copy(alpha = 0.75f)
    override val aiPromptCardBackgroundColor = PrimarySoft
    override val aiPromptCardBorderColor = Unspecified
    override val aiVideoCardBorderColor = SolidSecondary.copy(alpha = 0.7f)
    override val htwStepTitleTextColor = SolidSecondary
    override val htwStepMessageTextColor = SolidSecondary.copy(alpha = 0.5f)
    override val htwStepIconColor = PrimaryBase
    override val htwStepIconColorChecked = SolidPrimary
    override val htwStepBackgroundColor: Color = SolidPrimary
    override val htwStepBackgroundColorChecked: Color = PrimaryBase
    override val htwStepBorderColor: Color = PrimaryBase
    override val pagerIndicatorColor = PrimaryMedium
    override val pagerIndicatorSelectedColor = SolidSecondary
    override val dialogBackgroundColor: Color = PrimaryMedium
    /**
     * Reads titleColor, which is declared higher up and so already set. Moving this line above
     * titleColor would read the backing field's default value instead of the title color.
     */
    override val dialogTextColor: Color = titleColor
    override val dialogPrimaryButtonTextColor: Color = PrimaryBase
    /**
     * Same derivation as dialogTextColor, then alpha 0.5, so this text is drawn at half the
     * opacity of the title color.
     */
    override val dialogSecondaryButtonTextColor: Color = titleColor.copy(alpha = 0.5f)
    override val switchThumbColor: Color = SolidPrimary
    override val switchCheckedThumbColor: Color = SolidPrimary
    override val switchBorderColor: Color = PrimarySoft
    override val switchCheckedBorderColor: Color = PrimaryBase
    override val switchTrackColor: Color = PrimarySoft
    override val switchCheckedTrackColor: Color = PrimaryBase
    override val aiSwitchCardBorderColor: Color = PrimaryMedium
    override val aiSwitchCardBackgroundColor: Color = PrimaryMedium
}

/**
 * Top-level internal vals, visible within this module only and initialized once, before the class
 * initializers above first read them.
 */
internal val PrimaryBase = Color(0xFF000000)
internal val PrimaryLight = Color(0xFFD6DCDE)
internal val PrimaryMedium = Color(0xFFECECEC)
internal val PrimarySoft = Color(0xFFF7F7F7)
internal val SolidPrimary = Color(0xFFFFFFFF)
/**
 * Holds the same value as PrimaryBase. Roles mapped to either one look identical now, but each
 * name can be changed on its own.
 */
internal val SolidSecondary = Color(0xFF000000)
/**
 * Used only by premiumChipMessageBackground.
 */
internal val Destructive = Color(0xFFFE6669)
internal val Unspecified = Color.Unspecified

/**
 * Builds a new AppFlavorColors on every call with no caching, and exposes it only as AppColors.
 */
fun getAppColor(): AppColors {
    return AppFlavorColors()
}
