#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto target/classes, res/ as aapt overlays) and runs
# Debian's aapt to make R for the app, its own packages and each library package.
# Usage: build/resources.sh TARGET_DIR FRAMEWORK_RES_APK JETIFIER_CLASSPATH
set -euo pipefail
target=$1
framework=$2
jetifier_cp=${3:-}
root=$(pwd)
aars=$target/aars
work=$target/aar
mkdir -p "$work" "$target/classes" "$target/generated-sources/r" "$target/android"

res_args=(-S "$root/src/main/res")
packages="com.privevia.assemble:com.privevia.biz_base:com.privevia.user:com.privevia.share:com.bytedance.sdk.openadsdk"
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    # AARs built on the old support library are rewritten to AndroidX first
    case $name in
      ucrop-*)
        java -cp "$jetifier_cp" "$root/build/Jetify.java" "$aar" "$work/$name-jetified.aar"
        mv "$work/$name-jetified.aar" "$aar" ;;
    esac
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      # aapt1 knows neither <id name=…/> nor a format on android: attributes
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$pkg"
  fi
done

# aapt1 can't resolve an @id used before its @+id: declare them all in one overlay
ids=$target/ids-res/values
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$root/src/main/res" "$work"/*/res 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids/ids.xml"
res_args+=(-S "$target/ids-res")

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${res_args[@]}" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/android/resources.ap_"
