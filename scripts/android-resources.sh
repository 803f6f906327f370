#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project folder, with the framework-res.apk to link
# against. Unpacks the AARs that Maven copied to target/aars, puts their classes on the class
# path (target/classes; test-only ones in target/test-aar-classes), and has Debian's aapt build the
# resource APK that Robolectric reads (target/resources.ap_) and R for the app and each library.
set -euo pipefail
framework="$1"
root=$(pwd)
out="$root/target"
res=(-S src/main/res)
packages=()

for scope in main test; do
    classes="$out/classes"
    [ "$scope" = test ] && classes="$out/test-aar-classes"
    mkdir -p "$classes"
    for aar in "$out/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$out/aar/$scope/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$classes" && jar xf "$jar")
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
rm -rf "$out/classes/META-INF" "$out/test-aar-classes/META-INF"

mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
