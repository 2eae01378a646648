#!/usr/bin/env bash
# Does the Android build steps Maven has no plugin for. Maven lists the AARs of a scope in
# target/aars-<mode>.txt; each is unpacked and its classes copied where javac and the tests find them.
#   main: AAR classes into target/classes; aapt compiles src/main/res with the AARs' res into R
#         classes (the app's and each library's) and target/resources.ap_.
#   test: AAR classes into target/test-classes, and the test_config.properties through which
#         Robolectric finds the manifest and the resource APK.
set -euo pipefail
mode=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
if [ "$mode" = main ]; then out=$target/classes; else out=$target/test-classes; fi
classpath=$(cat "$target/aars-$mode.txt")
mkdir -p "$out" "$target/aars"

res_dirs=()
packages=()
IFS=: read -ra entries <<< "$classpath"
for entry in "${entries[@]}"; do
    case "$entry" in *.aar) ;; *) continue ;; esac
    # the test scope lists the main AARs too; their classes are in target/classes already
    if [ "$mode" = test ] && grep -qF "$entry" "$target/aars-main.txt"; then continue; fi
    dir=$target/aars/$(basename "$entry" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$entry" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit status 11 only says that a jar has no META-INF to leave out
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*' > /dev/null 2>&1 || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

if [ "$mode" = main ]; then
    [ -f "$framework" ] || { echo "missing $framework: apt-get install -y aapt android-framework-res" >&2; exit 1; }
    gen=$target/generated-sources/r
    rm -rf "$gen"
    mkdir -p "$gen"
    extra=$(IFS=:; echo "${packages[*]}")
    aapt package -f -m --auto-add-overlay \
        -M "$base/src/main/AndroidManifest.xml" \
        -S "$base/src/main/res" "${res_dirs[@]}" \
        -I "$framework" \
        -J "$gen" -F "$target/resources.ap_" \
        ${extra:+--extra-packages "$extra"}
else
    config=$out/com/android/tools
    mkdir -p "$config"
    {
        echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
        echo "android_resource_apk=$target/resources.ap_"
        echo "android_custom_package=com.cyvolia.b12driver"
    } > "$config/test_config.properties"
fi
