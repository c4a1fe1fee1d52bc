#!/bin/sh
# Makes R.java for the app and every AAR package, and the resource APK Robolectric reads,
# with Debian's aapt (the app's res first, then each AAR's).
set -e
res=""
pkgs=""
for manifest in $(find target/aars -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $res -A src/main/assets --extra-packages "${pkgs#:}" \
    -J target/generated-sources/r -F target/resources.ap_
