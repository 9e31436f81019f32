#!/bin/sh
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the Android libraries (AARs,
# copied to target/aar by maven-dependency-plugin) on the class path by unpacking their classes into
# target/classes, runs aapt once over the app's res and every AAR's res (R.java into
# target/generated-sources/r, the binary resources into target/resources.ap_) and writes the file
# Robolectric reads to find the app's resources and manifest.
# Usage: sh .ci/android-prepare.sh <project dir> <framework-res.apk>
set -eu
base=$1
fwres=$2
t=$base/target
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=""
packages=""
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args="$res_args -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="${packages:+$packages:}$pkg"
  fi
done

assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"

# The first -S wins: the app's res overrides the libraries'.
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args $assets \
  -I "$fwres" --extra-packages "$packages" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.selrania
PROPS
