#!/bin/bash
# Makes the R classes (com.welnonex.android and every library package with resources) and the resources
# apk with Debian's aapt: the app's res first, so it wins, then each unpacked AAR's res.
# Args: <src/main> <android-libs/target> <app/target> <framework-res.apk>
set -e
MAIN="$1"; LIBS="$2"; T="$3"; FRAMEWORK="$4"
args=()
while read -r d; do args+=(-S "$d"); done < "$LIBS/aar-res-dirs.txt"
pkgs=$(paste -sd: "$LIBS/aar-packages.txt")
assets=(); [ -d "$MAIN/assets" ] && assets=(-A "$MAIN/assets")
mkdir -p "$T/generated-sources/aapt" "$T/android"
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
  -M "$MAIN/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$MAIN/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/aapt" -F "$T/android/resources.ap_"
