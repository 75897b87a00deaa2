#!/usr/bin/env bash
# Build step run by exec-maven-plugin at generate-sources:
# unpacks the classes of each dependency aar and generates R and the resource package with aapt.
#   $1 = target directory, $2 = folder for the generated R sources
set -euo pipefail
target=$1
rsrc=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$rsrc"
tmp=$(mktemp -d)
for aar in "$target"/aars/*.aar; do
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || continue
  case "$(basename "$aar")" in
    androidx.test.monitor-*) cp "$tmp/classes.jar" "$target/androidx-test-monitor.jar" ;;
    androidx.test.*) ;;
    *) unzip -q -o "$tmp/classes.jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ] ;;
  esac
  rm -f "$tmp/classes.jar"
done
rm -rf "$tmp"
aapt package -f -m --auto-add-overlay --extra-packages nz.co.meldavia.android \
  -J "$rsrc" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.galdavik.screenlink
PROPS
