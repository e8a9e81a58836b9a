#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths, links their
# resources with the app's through Debian's aapt (R.java for the app and every library package, and
# target/resources.ap_), and writes the config through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd); t=$root/target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
packages=(); resources=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar-x/$name
  unzip -qo "$aar" -d "$dir"
  case $name in
    monitor-*|espresso-idling-resource-*) unzip -qo "$dir/classes.jar" -d "$t/test-classes" -x 'META-INF/*' >/dev/null 2>&1; continue ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' >/dev/null 2>&1
  [ -d "$dir/res" ] || continue
  # the three rewrites aapt 1 needs in resources built by aapt2
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr) format="[^"]*" (name="android:)#\1 \2#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  resources+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resources[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.ixteria.lotteryquickpick
PROPS
