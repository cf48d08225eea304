#!/usr/bin/env bash
# Maven puts no AAR on a class path: this step, run by the build, unpacks each AAR that the POM
# copied into TARGET/aar/main (and TARGET/aar/test) into the output folders, then links the
# app's manifest, res/ and assets/ with the AARs' res/ through aapt into R classes for every
# package and a resource APK, which Robolectric loads through test_config.properties.
set -euo pipefail
target=$1
project=$(cd "$(dirname "$0")/../.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
unpacked=$target/aar/unpacked
res_args=(); packages=()
for kind in main test; do
    out=$target/classes; [ "$kind" = test ] && out=$target/test-classes
    mkdir -p "$out"
    for aar in "$target/aar/$kind"/*.aar; do
        dir=$unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt (v1) knows ids only as <item type="id">, the form aapt2 writes as <id>.
            sed -i -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' -e '/<attr name="android:lStar"\/>/d' "$dir"/res/values*/*.xml 2>/dev/null || true
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -0 tflite \
    -M "$project/src/main/AndroidManifest.xml" -S "$project/src/main/res" "${res_args[@]}" \
    -A "$project/src/main/assets" -I "$framework" \
    -F "$target/resources.ap_" -J "$target/generated-sources/r" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_merged_assets=$project/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.drasatia.face
PROPS
