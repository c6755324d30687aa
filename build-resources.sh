#!/bin/bash
# Runs in Maven's generate-sources phase, after the AARs are copied into target/aars.
# Unpacks each AAR and puts its classes on the class path (target/classes), then makes R for the
# app and for every library package with Debian's aapt, the resource apk, and the
# test_config.properties through which Robolectric reads that apk.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for file in "$out"/aars/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out/classes" -x 'META-INF/*' 2>/dev/null
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.apk" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.apk
android_custom_package=com.daltaza.app.mykhansama
PROPS
