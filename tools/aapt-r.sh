#!/usr/bin/env bash
# aapt-r.sh BASEDIR BUILD_DIR AAR_ROOT JAVA ANDROID_ALL_JAR
# Runs Debian's aapt (v1, Android 10) on src/main/AndroidManifest.xml + src/main/res + the res/ of
# every AAR in AAR_ROOT/aar-files (unpacked in AAR_ROOT/aar by unzip-aars.sh). Writes
#   BUILD_DIR/generated-sources/r/**/R.java  app R (constants) + one small R per AAR package (RGen)
#   BUILD_DIR/resources.ap_                  binary resources + manifest, read by Robolectric
#   BUILD_DIR/R.txt
# Env: APP_EXTRA_PACKAGES=a.b:c.d  more packages that get the app's full R (the app's own modules)
set -euo pipefail
BASE=$1 OUT=$2 AAR_ROOT=$3 JAVA_BIN=$4 ANDROID_ALL=$5
TOOLS=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
STAMP=$OUT/aapt.stamp
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

inputs=("$MANIFEST" "$BASE/src/main/res" "$BASE/src/main/res-placeholder" "$AAR_ROOT/aar-files" "$TOOLS")
[ -d "$BASE/src/main/assets" ] && inputs+=("$BASE/src/main/assets")
if [ -f "$STAMP" ] && [ -f "$OUT/resources.ap_" ] && [ "$(cat "$STAMP")" = "${APP_EXTRA_PACKAGES:-}" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "aapt: up to date"; exit 0
fi
rm -rf "$GEN" "$OUT/aar-res"; mkdir -p "$GEN" "$OUT/aar-res"

# android: attrs newer than API 29 (lStar, ...) are unknown to framework-res.apk: build a small
# extra "android" package that declares them with the ids of android-all (the SDK Robolectric runs)
EXTRA_APK=$OUT/android-extra/android-extra.apk
if [ ! -f "$EXTRA_APK" ]; then
  x=$OUT/android-extra; mkdir -p "$x/res/values"
  aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x0101[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\).*/\1/p' | sort -u > "$x/api29.txt"
  "$(dirname "$JAVA_BIN")/javap" -constants -cp "$ANDROID_ALL" 'android.R$attr' \
    | sed -n 's/.* int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort -k1,1 > "$x/all.txt"
  join -v1 "$x/all.txt" "$x/api29.txt" > "$x/new.txt"
  { echo '<resources>'
    while read -r n id; do printf '  <attr name="%s"/>\n  <public type="attr" name="%s" id="0x%08x"/>\n' "$n" "$n" "$id"; done < "$x/new.txt"
    echo '</resources>'; } > "$x/res/values/attrs.xml"
  echo '<manifest package="android"/>' > "$x/AndroidManifest.xml"
  aapt package -x -f -M "$x/AndroidManifest.xml" -S "$x/res" -F "$EXTRA_APK"
  cut -d' ' -f1 "$x/all.txt" > "$x/known-attrs.txt"
fi

# AAR res/ folders, rewritten by ResFix for aapt v1; packages + R.txt for RGen
app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
# src/main/res first: it overrides the placeholders (src/main/res-placeholder) and the AARs
res=(-S "$BASE/src/main/res" -S "$BASE/src/main/res-placeholder"); fix=(); pkgs=()
for aar in "$AAR_ROOT"/aar-files/*.aar; do
  name=$(basename "$aar" .aar); dir=$AAR_ROOT/aar/$name
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # the support library 28 declares the same attrs as AndroidX with other formats: its R is made
  # from its R.txt with AndroidX's values, its own res/ is left out
  case $name in com.android.support.*) skipres=1 ;; *) skipres=0 ;; esac
  if [ $skipres = 0 ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then fix+=("$dir/res" "$OUT/aar-res/$name"); res+=(-S "$OUT/aar-res/$name"); fi
  if [ -s "$dir/R.txt" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg" "$dir/R.txt"); fi
done
"$JAVA_BIN" "$TOOLS/ResFix.java" "$OUT/android-extra/known-attrs.txt" 29 "${fix[@]}"

assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
# 'ResourceType W ... entry index beyond type entryCount' lines come from the extra package: noise
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK" -I "$EXTRA_APK" \
  "${res[@]}" "${assets[@]}" -J "$GEN" ${APP_EXTRA_PACKAGES:+--extra-packages "$APP_EXTRA_PACKAGES"} \
  --output-text-symbols "$OUT" -F "$OUT/resources.ap_" 2> >(grep -v '^ResourceType W' >&2)

"$JAVA_BIN" "$TOOLS/RGen.java" "$OUT/R.txt" "$GEN" "${pkgs[@]}"
echo "${APP_EXTRA_PACKAGES:-}" > "$STAMP"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files ($(find "$GEN" -name R.java -exec cat {} + | wc -c) bytes), $OUT/resources.ap_"
