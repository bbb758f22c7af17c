#!/bin/sh
# Run by Maven in generate-sources: unpacks the support library AARs (their classes go to
# target/classes), then has Debian's aapt write R.java for the app and each library, and the
# resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
top=$(pwd)
mkdir -p target/classes
res=""
packages=""
for aar in $(tr ':' ' ' < target/aars.txt); do
    dir="$top/target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$top/target/classes" && jar xf "$jar" && rm -rf META-INF); fi
    done
    if [ -d "$dir/res" ]; then res="$res -S $dir/res"; fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$package"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
