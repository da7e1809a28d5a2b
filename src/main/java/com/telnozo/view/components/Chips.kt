/*
 * Builds the app's chip widgets in Compose. There are two single-line chips with optional leading
 * and trailing icon slots, a plan-selection chip with a check mark, price texts and an optional
 * corner badge, and two 32dp icon helpers, followed by previews and sample layouts. Each of the
 * three chips reads its color set, shape and border width from AppTheme and asks the color set for
 * border, text and background colors by the selected flag. It then builds one modifier chain with
 * a fixed 68dp height and 22dp side padding. No chip stores selection: the caller owns selected
 * and must change it from onClick, and each chip only remembers its interaction source.
 */
package com.telnozo.view.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme
import com.telnozo.view.theme.primaryChipColors
import com.telnozo.view.theme.secondaryChipColors
import com.telnozo.view.theme.premiumChipColors

/**
 * Stretching chip: the label has weight(1f), so in a bounded parent the row takes the full width
 * offered and pushes trailingIcon to the far end. selected only picks colors and enabled only
 * gates clicks and fades content, so the chip looks the same after a tap unless the caller flips
 * selected in onClick.
 */
@Composable
fun PrimaryChip(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // All three lookups come from AppTheme, so a theme change restyles each PrimaryChip without
    // touching this code; the other chips read their own entries the same way.
    val chipColors = AppTheme.colorScheme.primaryChipColors()
    val primaryChipShape = AppTheme.shapesScheme.primaryChipShape
    val primaryChipBorderSize = AppTheme.sizesScheme.primaryChipBorderSize

    // Each getter takes the selected flag, and the results are read through .value while the
    // modifiers are built, so one new selected value changes border, label and fill together.
    val borderColor = chipColors.borderColor(selected)
    val textColor = chipColors.textColor(selected)
    val backgroundColor = chipColors.backgroundColor(selected)
    // Remembered so the same source survives recomposition; a new one on each pass would drop a
    // press that is still in progress along with its ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Modifier order matters. Border and background draw first, and clip then confines the ripple
    // to the chip shape. Because height and padding follow clickable, the whole 68dp box,
    // including the 22dp side padding, is the touch target. alpha comes last, so a disabled chip
    // draws only its icons and label at half opacity while border and background stay full
    // strength. The ripple always uses the selected background color, whatever selected is now.
    Row(
        modifier = modifier
            .border(
                width = primaryChipBorderSize,
                color = borderColor.value,
                shape = primaryChipShape
            )
            .background(color = backgroundColor.value, shape = primaryChipShape)
            .clip(shape = primaryChipShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(color = chipColors.backgroundColor(true).value),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .height(68.dp)
            .padding(horizontal = 22.dp)
            .alpha(if (enabled) 1f else 0.5f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null slot renders nothing and spacedBy adds no gap for it, so with no icons the label
        // starts right at the 22dp padding.
        leadingIcon?.invoke()

        // The label gets all the width left after the padding, the icons and the 12dp gaps. For
        // example, a 360dp chip with two 32dp icons leaves 360 - 44 - 64 - 24 = 228dp of text
        // width.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = textColor.value,
            style = AppTheme.typographyScheme.body3,
        )

        // Placed after the weighted label, so it sits against the right padding edge rather than
        // next to the text.
        trailingIcon?.invoke()
    }
}

/**
 * Same layout, 68dp height, padding and click handling as PrimaryChip, but it uses the secondary
 * color set, shape and border width. Unlike PrimaryChip it does not stretch, which lets two of
 * them share one row in ChipRowPlacement.
 */
@Composable
fun SecondaryChip(
    text: String,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    // Secondary entries from AppTheme; changing them leaves PrimaryChip as it is.
    val chipColors = AppTheme.colorScheme.secondaryChipColors()
    val secondaryChipShape = AppTheme.shapesScheme.secondaryChipShape
    val secondaryChipBorderSize = AppTheme.sizesScheme.secondaryChipBorderSize

    val borderColor = chipColors.borderColor(selected)
    val textColor = chipColors.textColor(selected)
    val backgroundColor = chipColors.backgroundColor(selected)
    val interactionSource = remember { MutableInteractionSource() }

    // Same chain order as PrimaryChip: the touch target includes the padding, the ripple is
    // clipped to the shape in the selected fill color, and only the content fades when disabled.
    Row(
        modifier = modifier
            .border(
                width = secondaryChipBorderSize,
                color = borderColor.value,
                shape = secondaryChipShape
            )
            .background(color = backgroundColor.value, shape = secondaryChipShape)
            .clip(shape = secondaryChipShape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(color = chipColors.backgroundColor(true).value),
                enabled = enabled,
                role = Role.Button,
                onClick = onClick,
            )
            .height(68.dp)
            .padding(horizontal = 22.dp)
            .alpha(if (enabled) 1f else 0.5f),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // leadingIcon renders before the label and trailingIcon after it. The Text has no weight,
        // so the row's width follows its content unless modifier sets one.
        leadingIcon?.invoke()
        // Uses body3 like PrimaryChip, so both variants share the label style.
        Text(
            text = text,
            color = textColor.value,
            style = AppTheme.typographyScheme.body3,
        )
        trailingIcon?.invoke()
    }
}

/**
 * Plan-selection chip made of a check icon, a period and price column, an optional price-period
 * text on the right and an optional discount badge over the top-right corner. The caller's
 * modifier goes on the outer Box, not on the chip row, so caller sizing or padding wraps both the
 * chip and its badge.
 */
@Composable
fun PremiumChip(
    modifier: Modifier = Modifier,
    period: String,
    price: String,
    pricePeriod: String,
    discount: String? = null,
    enabled: Boolean = true,
    onClick: () -> Unit,
    selected: Boolean = false
) {
    val chipColors = AppTheme.colorScheme.premiumChipColors()
    val premiumChipShape = AppTheme.shapesScheme.premiumChipShape
    val premiumChipBorderSize = AppTheme.sizesScheme.premiumChipBorderSize

    val borderColor = chipColors.borderColor(selected)
    val textColor = chipColors.textColor(selected)
    val backgroundColor = chipColors.backgroundColor(selected)
    val interactionSource = remember { MutableInteractionSource() }

    // The Box forces full width and stacks its children in order, so the badge declared after the
    // row draws on top of it. The Box stays 68dp tall because offset does not change layout size.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // A bare Modifier: the row still fills the Box width because its weighted Column makes a
        // bounded Row take the whole width it is offered.
        Row(
            modifier = Modifier
                .border(
                    width = premiumChipBorderSize,
                    color = borderColor.value,
                    shape = premiumChipShape
                )
                .background(color = backgroundColor.value, shape = premiumChipShape)
                .clip(shape = premiumChipShape)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(color = chipColors.backgroundColor(true).value),
                    enabled = enabled,
                    role = Role.Button,
                    onClick = onClick,
                )
                .height(68.dp)
                .padding(horizontal = 22.dp)
                .alpha(if (enabled) 1f else 0.5f),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Driven by the same selected flag as the colors, so the check mark and the fill
            // always agree. The size passed here matches the 32dp that ChipCheckIcon applies
            // itself.
            ChipCheckIcon(
                selected = selected,
                selectedIconRes = R.drawable.ic_selected,
                deselectedIconRes = R.drawable.ic_deselected,
                modifier = Modifier.size(32.dp),
                contentDescription = "Check"
            )
            // weight(1f) gives period and price the space between the check icon and pricePeriod,
            // keeping pricePeriod at the right padding edge.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    text = period,
                    color = textColor.value,
                    style = AppTheme.typographyScheme.body1,
                )
                // An empty price drops the second line, and the row's vertical centering then
                // centers the period line alone in the 68dp height.
                if (price.isNotEmpty()) {
                    Text(
                        text = price,
                        color = textColor.value,
                        style = AppTheme.typographyScheme.body2,
                    )
                }
            }
            // An empty pricePeriod removes the right text and its 12dp gap, so the column reaches
            // the right padding.
            if (pricePeriod.isNotEmpty()) {
                Text(
                    text = pricePeriod,
                    color = textColor.value,
                    style = AppTheme.typographyScheme.body2,
                )
            }
        }
        // A null discount shows no badge. Otherwise the pill is aligned to the Box's top-right
        // corner and shifted 14dp left and 10dp up, so it straddles the chip's top edge and
        // reaches 10dp above the Box. Its colors come from the theme rather than chipColors, and
        // it sits outside the row's alpha, so it looks the same when the chip is unselected or
        // disabled.
        discount?.let {
            Text(
                text = it,
                modifier = Modifier
                    .align(alignment = Alignment.TopEnd)
                    .offset(x = (-14).dp, y = (-10).dp)
                    .background(
                        color = AppTheme.colorScheme.premiumChipMessageBackground,
                        shape = CircleShape
                    )
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = AppTheme.colorScheme.premiumChipDiscountTextColor,
                style = AppTheme.typographyScheme.detail1,
            )
        }
    }
}

/**
 * Stateless icon switch for chip slots. Any size in the caller's modifier comes before the
 * built-in size(32.dp) in the chain and so wins over the 32dp default.
 */
@Composable
fun ChipCheckIcon(
    selected: Boolean,
    @DrawableRes selectedIconRes: Int,
    @DrawableRes deselectedIconRes: Int,
    modifier: Modifier = Modifier,
    contentDescription: String? = null
) {
    // The icon is selectedIconRes when selected and deselectedIconRes otherwise, switched at once:
    // resource ids are not values to animate through. Passing the same id for both, as the
    // previews do, gives an icon that does not follow selection.
    val specifiedIconRes = if (selected) selectedIconRes else deselectedIconRes
    Image(
        painter = painterResource(specifiedIconRes),
        contentDescription = contentDescription,
        modifier = modifier.size(32.dp)
    )
}

/**
 * Single-drawable counterpart of ChipCheckIcon for leading slots, 32dp unless the caller's
 * modifier sets a size first. With the default null contentDescription, the image has no spoken
 * label for accessibility services.
 */
@Composable
fun ChipLeadingIcon(
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    contentDescription: String? = null
) {
    Image(
        painter = painterResource(iconRes),
        contentDescription = contentDescription,
        modifier = modifier.size(32.dp)
    )
}

/**
 * PrimaryChip in four states stacked 2dp apart on the theme background: selected, disabled and
 * unselected, and two enabled unselected chips whose trailing check shows ic_deselected.
 */
@Preview
@Composable
fun PrimaryChipPreview() {
    AppTheme {
        Column(
            modifier = Modifier.background(AppTheme.colorScheme.backgroundColor),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            PrimaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                selected = true,
                onClick = {}
            )
            PrimaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                selected = false,
                enabled = false,
                onClick = {}
            )
            PrimaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = false,
                        selectedIconRes = R.drawable.ic_selected,
                        deselectedIconRes = R.drawable.ic_deselected,
                    )
                },
                onClick = {}
            )
            PrimaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = false,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = false,
                        selectedIconRes = R.drawable.ic_selected,
                        deselectedIconRes = R.drawable.ic_deselected,
                    )
                },
                onClick = {}
            )
        }
    }
}

/**
 * The same four cases as PrimaryChipPreview for SecondaryChip, so the two variants can be compared
 * state by state.
 */
@Preview
@Composable
fun SecondaryChipPreview() {
    AppTheme {
        Column(
            modifier = Modifier.background(AppTheme.colorScheme.backgroundColor),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            SecondaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                selected = true,
                onClick = {}
            )
            SecondaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                selected = false,
                enabled = false,
                onClick = {}
            )
            SecondaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = true,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = false,
                        selectedIconRes = R.drawable.ic_selected,
                        deselectedIconRes = R.drawable.ic_deselected,
                    )
                },
                onClick = {}
            )
            SecondaryChip(
                text = "Try 3 days for free",
                leadingIcon = {
                    ChipCheckIcon(
                        selected = false,
                        selectedIconRes = R.drawable.ic_preview_done,
                        deselectedIconRes = R.drawable.ic_preview_done,
                    )
                },
                trailingIcon = {
                    ChipCheckIcon(
                        selected = false,
                        selectedIconRes = R.drawable.ic_selected,
                        deselectedIconRes = R.drawable.ic_deselected,
                    )
                },
                onClick = {}
            )
        }
    }
}

/**
 * Five PremiumChip cases: selected with and without a badge, disabled with a badge, and two
 * unselected chips with a longer period text, one badged. The 11dp top padding leaves room for the
 * first badge, which rises 10dp.
 */
@Preview
@Composable
fun PremiumChipPreview() {
    AppTheme {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.backgroundColor)
                .padding(top = 11.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            PremiumChip(
                period = "1 Month",
                price = "$2",
                pricePeriod = "/month",
                selected = true,
                onClick = {}
            )
            PremiumChip(
                period = "1 Month",
                price = "$2",
                pricePeriod = "/month",
                discount = "Free!",
                selected = true,
                onClick = {}
            )
            PremiumChip(
                period = "1 Month",
                price = "$2",
                pricePeriod = "/month",
                discount = "Free!",
                selected = false,
                enabled = false,
                onClick = {}
            )
            PremiumChip(
                period = "Plan - 1 Month",
                price = "$2",
                pricePeriod = "/month",
                onClick = {}
            )
            PremiumChip(
                period = "Plan - 1 Month",
                price = "$2",
                pricePeriod = "/month",
                discount = "Free!",
                selected = false,
                onClick = {}
            )
        }
    }
}

/**
 * The icon helpers on their own at the default 32dp: two check icons whose two drawables are
 * identical, one deselected check, and two leading icons.
 */
@Preview
@Composable
fun IconsChipPreview() {
    AppTheme {
        Column(
            modifier = Modifier
                .background(AppTheme.colorScheme.backgroundColor)
                .padding(top = 11.dp),
            verticalArrangement = Arrangement.spacedBy(18.dp),
        ) {
            ChipCheckIcon(
                selected = true,
                selectedIconRes = R.drawable.ic_preview_done,
                deselectedIconRes = R.drawable.ic_preview_done,
            )

            ChipCheckIcon(
                selected = true,
                selectedIconRes = R.drawable.ic_preview_error,
                deselectedIconRes = R.drawable.ic_preview_error,
            )

            ChipCheckIcon(
                selected = false,
                selectedIconRes = R.drawable.ic_selected,
                deselectedIconRes = R.drawable.ic_deselected,
            )

            ChipLeadingIcon(
                iconRes = R.drawable.ic_done,
            )

            ChipLeadingIcon(
                iconRes = R.drawable.ic_check,
            )
        }
    }
}

/**
 * The chip previews that ChipsLambdas lays out in rows and columns.
 */
@Composable
fun ChipRowAlignSpaceAround() {
    // SpaceAround splits whatever width the chips leave unused into equal shares around each chip,
    // with half a share at each end of the row.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
        PrimaryChip(text = "Daily", onClick = {})
        PrimaryChip(text = "Weekly", selected = true, onClick = {})
    }
}

@Composable
fun ChipRowAlignSpaceBetween() {
    // SpaceBetween puts all unused width between the two chips and none at the row ends.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        PrimaryChip(text = "Daily", onClick = {})
        PrimaryChip(text = "Weekly", selected = true, onClick = {})
    }
}

@Composable
fun ChipRowPlacement() {
    // spacedBy(8.dp, CenterHorizontally) keeps exactly 8dp between the chips and centers the pair.
    // Because SecondaryChip is content-sized, the leftover width is split between the two sides.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
    ) {
        SecondaryChip(text = "Daily", onClick = {})
        SecondaryChip(text = "Weekly", selected = true, onClick = {})
    }
}

/**
 * More chips than the width holds; the row scrolls instead of squeezing them.
 */
@Composable
fun ChipRowOverflow() {
    // horizontalScroll lays the chips out in unbounded width with 8dp between them.
    // rememberScrollState keeps the scroll offset across recomposition.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        PrimaryChip(text = "Try 3 days for free", onClick = {})
        PrimaryChip(text = "Try 3 days for free", selected = true, onClick = {})
        PrimaryChip(text = "Try 3 days for free", onClick = {})
    }
}

@Composable
fun ChipPrimary() {
    // selected is a constant and onClick does nothing, so this chip stays selected after any tap.
    PrimaryChip(text = "Try 3 days for free", selected = true, onClick = {})
}

@Composable
fun ChipOnDark() {
    // Shows the secondary colors on Color.Black, with 8dp of black on every side of the chip.
    Box(modifier = Modifier.background(Color.Black).padding(8.dp)) {
        SecondaryChip(text = "Try 3 days for free", onClick = {})
    }
}

@Composable
fun ChipTextIcon() {
    // No contentDescription is given to the icon, so only the Like label describes this chip.
    PrimaryChip(
        text = "Like",
        leadingIcon = { ChipLeadingIcon(iconRes = R.drawable.ic_like) },
        onClick = {}
    )
}

@Composable
fun ChipVariants() {
    // Default-state primary and secondary chips stacked 8dp apart. In a bounded parent the primary
    // one stretches to full width while the secondary one fits its label.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        PrimaryChip(text = "Primary", onClick = {})
        SecondaryChip(text = "Secondary", onClick = {})
    }
}

@Composable
fun ChipIconOnly() {
    // The empty label still takes the weighted slot after the icon, so the icon stays at the left
    // padding and the chip keeps its stretched width.
    PrimaryChip(
        text = "",
        leadingIcon = { ChipLeadingIcon(iconRes = R.drawable.ic_like) },
        onClick = {}
    )
}

@Composable
fun ChipState() {
    // One selected chip and one disabled chip; the disabled one ignores taps and draws its label
    // at half opacity over a full-strength border and fill.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        PrimaryChip(text = "Selected", selected = true, onClick = {})
        PrimaryChip(text = "Disabled", enabled = false, onClick = {})
    }
}

@Composable
fun ChipIconColor() {
    // The trailing check is fixed at selected = true, so it shows ic_selected whatever the chip's
    // own selected value is.
    PrimaryChip(
        text = "Selected",
        selected = true,
        trailingIcon = {
            ChipCheckIcon(
                selected = true,
                selectedIconRes = R.drawable.ic_selected,
                deselectedIconRes = R.drawable.ic_deselected,
            )
        },
        onClick = {}
    )
}

@Composable
fun ChipRoundedIcon() {
    // clip(CircleShape) comes before the built-in size(32.dp), so the 32dp image is drawn inside a
    // circle.
    ChipLeadingIcon(iconRes = R.drawable.ic_like, modifier = Modifier.clip(CircleShape))
}
