#!/usr/bin/env bash
# Build step run by exec-maven-plugin at generate-sources:
# unpacks the classes and resources of each dependency aar and generates R and the resource
# package with aapt, with the resources of the support library and Play services aars as overlays
# (R also for each of their packages, as an Android build does).
#   $1 = target directory, $2 = folder for the generated R sources
set -euo pipefail
target=$1
rsrc=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res" "$rsrc"
tmp=$(mktemp -d)
packages=nz.co.meldavia.android
overlays=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  case "$name" in com.android.support.*|com.google.android.gms.*)
    if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
      rm -rf "$target/aar-res/$name"
      unzip -q -o "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
      overlays+=(-S "$target/aar-res/$name/res")
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-res/$name/AndroidManifest.xml" | head -n 1)"
    fi ;;
  esac
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || continue
  case "$name" in
    androidx.test.monitor-*) cp "$tmp/classes.jar" "$target/androidx-test-monitor.jar" ;;
    androidx.test.*) ;;
    *) unzip -q -o "$tmp/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ] ;;
  esac
  rm -f "$tmp/classes.jar"
done
rm -rf "$tmp"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -J "$rsrc" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galdavik.screenlink
PROPS
