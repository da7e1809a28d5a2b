#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,test}.
#  1. unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes (main) or
#     target/test-classes (test-only), which Maven puts on the compile/test class paths;
#  2. packages app + library res with Debian's aapt (v1) into target/resources.ap_ and writes
#     R.java for the app and for every library package into target/generated-sources/aapt;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
R_PKG=com.telnozo.ai   # the app's R class package (the manifest package is the application id)

if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ]; then
    echo "installing aapt android-framework-res"
    apt-get install -y -qq aapt android-framework-res >/dev/null 2>&1 ||
      { apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null; }
  else
    echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1
  fi
fi

# ---- 1. AARs
res_args=() pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  mkdir -p "$out"
  services=$T/aar/services-$scope; rm -rf "$services"; mkdir -p "$services"
  for aar in "$T"/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # META-INF/*.kotlin_module stay (kotlinc finds top-level functions through them)
      unzip -qo "$jar" -d "$out"
      tmp=$(mktemp -d)   # concatenate META-INF/services/* instead of overwriting
      if unzip -qo "$jar" 'META-INF/services/*' -d "$tmp" 2>/dev/null; then
        for f in "$tmp"/META-INF/services/*; do cat "$f" >> "$services/${f##*/}"; echo >> "$services/${f##*/}"; done
      fi
      rm -rf "$tmp"
    done
    if [ -n "$(ls -A "$services")" ]; then mkdir -p "$out/META-INF/services"; cp "$services"/* "$out/META-INF/services/"; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 does not know aapt2's <id name="x"/> shorthand (activity, lifecycle, savedstate ...)
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)" ?/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
  done
done

# ---- 2. aapt
# Debian's framework-res.apk is API 29. Framework attributes that AARs reference but API 29
# lacks (androidx.core's <attr name="android:lStar"/>, API 31) are declared in a tiny extra
# "android" package under their real public ids; it is only an -I include, not packaged.
shim=$T/aapt-shim
rm -rf "$shim"; mkdir -p "$shim/res/values"
echo '<manifest package="android"/>' > "$shim/AndroidManifest.xml"
# (core-splashscreen's values-v31 and the manifest likewise need API 31 attributes)
cat > "$shim/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <attr name="windowSplashScreenBackground" format="color"/>
  <public type="attr" name="windowSplashScreenBackground" id="0x0101062c"/>
  <attr name="windowSplashScreenAnimatedIcon" format="reference"/>
  <public type="attr" name="windowSplashScreenAnimatedIcon" id="0x0101062d"/>
  <attr name="windowSplashScreenAnimationDuration" format="integer"/>
  <public type="attr" name="windowSplashScreenAnimationDuration" id="0x0101062e"/>
  <attr name="windowSplashScreenIconBackgroundColor" format="color"/>
  <public type="attr" name="windowSplashScreenIconBackgroundColor" id="0x01010630"/>
  <attr name="dataExtractionRules" format="reference"/>
  <public type="attr" name="dataExtractionRules" id="0x101063e"/>
</resources>
XML
"$AAPT" package -f -x -M "$shim/AndroidManifest.xml" -S "$shim/res" -F "$shim/shim.apk"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)
gen=$T/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
echo "aapt: app + ${#res_args[@]}/2 library res dirs; R classes for $APP_PKG:$extra"
# app res first: with --auto-add-overlay the first -S wins on duplicates
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" -I "$shim/shim.apk" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --custom-package "$R_PKG" --extra-packages "$extra" \
  -J "$gen" -F "$T/resources.ap_" 2>&1 | { grep -v 'beyond type entryCount\|entry count inconsistent\|larger than entry count\|Package not found for resource' || true; }

# ---- 3. Robolectric: RobolectricTestRunner reads /com/android/tools/test_config.properties
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$R_PKG
PROPS
