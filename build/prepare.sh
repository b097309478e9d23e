#!/usr/bin/env bash
# Build steps Maven has no plugin for: unpacks the AARs that copy-dependencies left in
# target/aars (classes into target/classes, resources for aapt), compiles the resources
# with aapt into the table Robolectric loads (and the R classes), and builds the native
# stand-in library with gcc.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/native" "$T/test-classes/com/android/tools"

res_args=() packages=com.sz.ndspadf
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$T/aar/$name"
  unzip -qo "$aar" -d "$T/aar/$name"
  [ -f "$T/aar/$name/classes.jar" ] && unzip -qo "$T/aar/$name/classes.jar" -d "$T/classes" -x 'META-INF/*'
  if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
    # aapt v1 reads ids only as <item type="id">, newer AARs write <id name="..."/>
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$T/aar/$name"/res/values/*.xml 2>/dev/null || true
    res_args+=(-S "$T/aar/$name/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -n 1)
  fi
done

for aar in "$T"/test-aars/*.aar; do # test-only AARs (androidx.test:monitor): classes for the tests
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  unzip -qo "$aar" classes.jar -d "$T/aar/test" && unzip -qo "$T/aar/test/classes.jar" -d "$T/test-classes" -x 'META-INF/*'
done

mkdir -p "$T/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$T/assets" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sz.nakamichi
PROPS

gcc -shared -fPIC -pthread -O2 -o "$T/native/libndspaef.so" stubs/ndspaef/ndspaef.c -lm
